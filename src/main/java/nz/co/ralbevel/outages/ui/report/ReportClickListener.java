package nz.co.ralbevel.outages.ui.report;

import android.view.View;

final class ReportClickListener implements View.OnClickListener {
	
	private final ElectricityController$2 owner;
	
	ReportClickListener(ElectricityController$2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		// Closes the report through owner.this$0.getParentController() and does nothing when that is null.
		ReportController reportController = ((ReportController)this.owner.this$0.getParentController());
		if(reportController != null) {
			reportController.closeReport();
		}
	}
}
