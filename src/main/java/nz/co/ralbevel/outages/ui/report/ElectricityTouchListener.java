/*
 * On every touch, hides the keyboard through the controller, as the editor listener does.
 * Returning false leaves the event for the view's own handling.
 */
package nz.co.ralbevel.outages.ui.report;

import android.view.MotionEvent;
import android.view.View;

final class ElectricityTouchListener implements View.OnTouchListener {
	
	private final ElectricityController controller;
	
	ElectricityTouchListener(ElectricityController controller) {
		this.controller = controller;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		this.controller.hideKeyboard();
		return false;
	}
}
