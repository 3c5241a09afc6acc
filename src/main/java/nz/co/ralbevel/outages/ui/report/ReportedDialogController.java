/*
 * Dialog shown when an outage has already been reported. The factory puts a title and a negative
 * button labelled to stop reporting into the Bundle read by the base dialog class. getLayoutId
 * supplies the already-logged layout as the dialog content.
 */
package nz.co.ralbevel.outages.ui.report;

import android.os.Bundle;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;

public final class ReportedDialogController extends BaseDialogController
{
	public static ReportedDialogController newInstance()
	{
		Bundle args = new BaseDialogController.Builder().setTitleRes(R.string.dialog_outage_reported_title).
				setNegativeRes(R.string.stop_reporting_outage).
				args;
		return new ReportedDialogController(args);
	}
	
	
	/**
	 * Public, and not assigned anywhere in this class.
	 */
	public PlaceDetail outage;
	
	@Override
	protected final int getLayoutId()
	{
		return R.layout.dialog_content_report_already_logged;
	}
	
	public ReportedDialogController(Bundle args) {
		super(args);
	}
}
