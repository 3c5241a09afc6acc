/*
 * Takes a set of outage reports and puts on the map each one whose position lies within the
 * visible map region. Nothing is drawn while the controller has no map.
 */
package nz.co.ralbevel.outages.ui.report;

import com.google.android.gms.maps.model.LatLngBounds;

import io.reactivex.functions.Consumer;

import java.util.Set;

import nz.co.ralbevel.outages.model.OutageReport;

final class MarkersConsumer implements Consumer
{
	
	private final ElectricityController controller;
	
	MarkersConsumer(ElectricityController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void accept(Object o) {
		Set reports = (Set)o;
		if(controller.googleMap != null) {
			// Bounds are read once per emission, so a report outside the view at that moment is
			// skipped and not added later by this consumer.
			LatLngBounds bounds = controller.googleMap.getProjection().getVisibleRegion().latLngBounds;
			// Only add the reports that fall inside the visible map area
			for (OutageReport report : (Set<OutageReport>) reports) {
				if(bounds.contains(report.getPosition())) {
					report.addToMap(controller.googleMap);
				}
			}
		}
	}
}
