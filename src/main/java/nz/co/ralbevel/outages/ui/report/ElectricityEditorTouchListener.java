/*
 * Hides the soft keyboard through the controller on every touch. It returns false, so the touched
 * view still receives and handles the event as usual.
 */
package nz.co.ralbevel.outages.ui.report;

import android.view.MotionEvent;
import android.view.View;

final class ElectricityEditorTouchListener implements View.OnTouchListener {
	
	private final ElectricityController controller;
	
	ElectricityEditorTouchListener(ElectricityController controller) {
		this.controller = controller;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		this.controller.hideKeyboard();
		return false;
	}
}
