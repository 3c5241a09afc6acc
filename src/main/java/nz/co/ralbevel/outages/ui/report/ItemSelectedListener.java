package nz.co.ralbevel.outages.ui.report;

import android.widget.AdapterView;

/**
 * OnItemSelectedListener that doesn't require overriding onNothingSelected.
 */
abstract class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
	
	/**
	 * A cleared selection is ignored, so subclasses react only to actual picks.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// No implementation required.
	}
}
