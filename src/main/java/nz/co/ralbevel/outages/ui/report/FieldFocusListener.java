package nz.co.ralbevel.outages.ui.report;

import android.view.View;

import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;

/**
 * Forwards every focus change, gained or lost, to ElectricityController.setHintState with the
 * field, hint and error view given at construction.
 */
final class FieldFocusListener implements View.OnFocusChangeListener {
	
	private final EditText editText;
	
	private final String hint;
	
	private final TextView error;
	
	FieldFocusListener(EditText editText, String hint, TextView error) {
		this.editText = editText;
		this.hint = hint;
		this.error = error;
	}
	
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		ElectricityController.setHintState(this.editText, this.hint, this.error, hasFocus);
	}
}
