package nz.co.ralbevel.outages.ui.map;

import com.welveza.android.compound.CollectionUtils;
import nz.co.ralbevel.outages.model.Outage;
import nz.co.ralbevel.outages.model.OutageReport;
import nz.co.ralbevel.outages.ui.main.MainController;

/**
 * Click listener that shows the utility report at the clicked position
 */
final class CircleClickListener implements com.google.android.gms.maps.GoogleMap.OnCircleClickListener {

    /**
     * The controller whose outageMarkers are searched and whose parent shows the report.
     */
    private final MapController mapController;

    /**
     * Instantiates the {@link CircleClickListener}
     *
     * @param mapController The {@link MapController} to handle clicks for
     */
    CircleClickListener(final MapController mapController) {
        this.mapController = mapController;
    }

    /**
     * Shows every report whose position matches the clicked item
     *
     * @param circle The clicked map item
     */
    @Override
    public final void onCircleClick(com.google.android.gms.maps.model.Circle circle) {
        // When the marker list is empty, nothing is shown.
        if (!CollectionUtils.isEmpty(mapController.outageMarkers)) {
            for (Outage report : mapController.outageMarkers) {
                // Positions are compared with equals, so every report at the clicked position is
                // shown, one call each, in list order.
                if (report.getPosition().equals(circle.getCenter())) {
                    ((MainController) mapController.getParentController()).showUtilityReport((OutageReport) report);
                }
            }
        }
    }

}
