package nz.co.ralbevel.outages.ui.report;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class NextActionListener implements TextView.OnEditorActionListener {
	
	private final ElectricityController controller;
	
	NextActionListener(ElectricityController controller) {
		this.controller = controller;
	}
	
	@Override
	public final boolean onEditorAction(TextView view, int action, KeyEvent event) {
		boolean handled;
		// Only the Next action hides the keyboard and consumes the event. Other actions return false
		// and keep their default handling.
		if(action == EditorInfo.IME_ACTION_NEXT) {
			controller.hideKeyboard();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
