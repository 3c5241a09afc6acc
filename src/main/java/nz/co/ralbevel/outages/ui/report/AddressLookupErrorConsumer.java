/*
 * Shows a long toast reading "Address lookup error" on the controller's activity whenever an error
 * reaches this RxJava consumer. The error value itself is ignored, so every failure produces the
 * same message.
 */
package nz.co.ralbevel.outages.ui.report;

import android.widget.Toast;

import io.reactivex.functions.Consumer;

final class AddressLookupErrorConsumer implements Consumer {
	
	private final ElectricityController controller;
	
	AddressLookupErrorConsumer(ElectricityController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void accept(Object o) {
		Toast.makeText(this.controller.getActivity(), "Address lookup error", Toast.LENGTH_LONG).show();
	}
}
