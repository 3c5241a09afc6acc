/*
 * Logs a warning that reports could not be retrieved whenever loading them fails. The error value
 * is ignored and nothing is shown to the user.
 */
package nz.co.ralbevel.outages.ui.report;

import io.reactivex.functions.Consumer;

import com.welveza.android.Logger;

final class ReportsLoadErrorConsumer implements Consumer {
	
	private final ElectricityController controller;
	
	ReportsLoadErrorConsumer(ElectricityController controller) {
		this.controller = controller;
	}

	@Override
	public final void accept(Object o) {
		Logger.warnDetail("Unable to retrieve reports");
	}
}
