package nz.co.ralbevel.outages.ui.report;

import io.reactivex.functions.Consumer;

import com.welveza.android.Logger;

import nz.co.ralbevel.outages.ui.common.LoadingButton;

final class ReportFailureConsumer implements Consumer {
	
	private final ElectricityController controller;
	private final LoadingButton button;
	
	ReportFailureConsumer(ElectricityController controller, LoadingButton button) {
		this.controller = controller;
		this.button = button;
	}
	
	@Override
	public final void accept(Object o) {
		Throwable throwable = ((Throwable) o);
		throwable.getMessage();
		Logger.error();
		button.finishLoading(true);
		// The ReportController is read from controller.getParentController() when the error arrives, not at
		// construction. When it is null, no message shows, but the button has already stopped
		// loading.
		ReportController reportController = ((ReportController) controller.getParentController());
		if(reportController != null) {
			reportController.showError(throwable);
		}
		
	}
}
