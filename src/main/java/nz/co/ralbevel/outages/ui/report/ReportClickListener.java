package nz.co.ralbevel.outages.ui.report;

import android.view.View;

final class ReportClickListener implements View.OnClickListener {
	
	private final ElectricityController owner;
	
	ReportClickListener(ElectricityController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		// Closes the report through owner.getParentController() and does nothing when that is null.
		ReportController reportController = ((ReportController)this.owner.getParentController());
		if(reportController != null) {
			reportController.closeReport();
		}
	}
}
