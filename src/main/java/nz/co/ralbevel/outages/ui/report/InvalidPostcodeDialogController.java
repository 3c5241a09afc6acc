/*
 * Builds a dialog telling the user that a postcode is invalid. The factory picks one of two
 * description strings, depending on whether the dialog is for an outage report or for a location.
 * It inserts the postcode into that string and parses the result as HTML. Title and message then
 * go into the Bundle that the base dialog class reads.
 */
package nz.co.ralbevel.outages.ui.report;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;

public final class InvalidPostcodeDialogController extends BaseDialogController
{
	public static InvalidPostcodeDialogController createInvalidPostcodeDialog(String postcode, boolean outageReport) {
		Spanned description;
		// For example, true selects the outage report description and false the location one; both
		// take the postcode as their format argument.
		int descriptionRes = outageReport ? R.string.dialog_outage_report_invalid_postcode_description : R.string.dialog_location_invalid_postcode_description;
		// The two-argument Html.fromHtml exists only from API 24 (N), so older devices fall back
		// to the one-argument form.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			description = Html.fromHtml(App.getInstance().getResources().getString(descriptionRes, postcode), Html.FROM_HTML_MODE_LEGACY);
		} else {
			description = Html.fromHtml(App.getInstance().getResources().getString(descriptionRes, postcode));
		}

		return new InvalidPostcodeDialogController(
				new BaseDialogController.Builder().
						setTitleRes(R.string.dialog_outage_invalid_postcode_title).
						setMessage(description).
						args);
	}
	
	public InvalidPostcodeDialogController(Bundle args) {
		super(args);
	}
}
