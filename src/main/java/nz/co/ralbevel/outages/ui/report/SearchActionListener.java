package nz.co.ralbevel.outages.ui.report;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
	
	private final ElectricityController controller;
	
	SearchActionListener(ElectricityController controller) {
		this.controller = controller;
	}
	
	@Override
	public final boolean onEditorAction(TextView view, int action, KeyEvent event) {
		ElectricityController controller = this.controller;
		boolean handled;
		// Only action code 5 hides the keyboard and consumes the event. Other actions return false
		// and keep their default handling.
		if(action == 5) {
			controller.hideKeyboard();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
