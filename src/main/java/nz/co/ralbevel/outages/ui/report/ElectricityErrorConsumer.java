/*
 * RxJava error consumer for a failed electricity report. It clears the controller's reporting
 * flag, shows the throwable on the report controller when one was given, logs the error and stops
 * the button's loading state.
 */
package nz.co.ralbevel.outages.ui.report;

import io.reactivex.functions.Consumer;

import com.welveza.android.Logger;

import nz.co.ralbevel.outages.ui.common.LoadingButton;

final class ElectricityErrorConsumer implements Consumer {
	
	private final ElectricityController controller;
	private final ReportController reportController;
	private final LoadingButton button;
	
	ElectricityErrorConsumer(ElectricityController controller, ReportController reportController, LoadingButton button) {
		this.controller = controller;
		this.reportController = reportController;
		this.button = button;
	}
	
	@Override
	public final void accept(Object o) {
		// A value that is not a Throwable fails this cast with ClassCastException before any state
		// changes.
		Throwable throwable = ((Throwable) o);
		// Cleared first, so the flag is already false even if showError throws.
		controller.reporting = false;
		if(reportController != null) {
			reportController.showError(throwable);
		}
		
		throwable.getMessage();
		Logger.error();
		// Reached only if showError returns normally; a null reportController skips straight here.
		button.finishLoading(true);
	}
}
