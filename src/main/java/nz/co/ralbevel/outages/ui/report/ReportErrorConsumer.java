/*
 * RxJava error consumer for report submission. It shows the throwable on the given report
 * controller when there is one, stops the button's loading state, then logs the error message.
 */
package nz.co.ralbevel.outages.ui.report;

import io.reactivex.functions.Consumer;

import com.welveza.android.Logger;

import nz.co.ralbevel.outages.ui.common.LoadingButton;

final class ReportErrorConsumer implements Consumer {
	
	private final ElectricityController controller;
	private final ReportController reportController;
	private final LoadingButton button;
	
	ReportErrorConsumer(ElectricityController controller, ReportController reportController, LoadingButton button) {
		this.controller = controller;
		this.reportController = reportController;
		this.button = button;
	}
	
	@Override
	public final void accept(Object o) {
		// A non-Throwable value fails this cast with ClassCastException before any UI change.
		Throwable throwable = ((Throwable) o);
		if(reportController != null) {
			reportController.showError(throwable);
		}
		
		// Runs whether or not a report controller was supplied, so the button always leaves its
		// loading state once the cast succeeds.
		button.finishLoading(true);
		Logger.errorDetail(throwable.getMessage());
	}
}
