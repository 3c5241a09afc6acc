package nz.co.ralbevel.outages.ui.map;

import com.google.android.gms.maps.model.Marker;

import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.ui.main.MainController;

/**
 * Click listener for markers
 */
final class MarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {

    private final MapController mapController;

    /**
     * Instantiates the class
     *
     * @param mapController The {@link MapController} to listen for marker click events from
     */
    MarkerClickListener(final MapController mapController) {
        this.mapController = mapController;
    }

    /**
     * Receives click events
     *
     * @param marker The marker that has been clicked
     * @return Always false, the click is not consumed
     */
    @Override
    public final boolean onMarkerClick(Marker marker) {
        // This value decides which screen opens. Null, or any type other than NetworkOutage or
        // Favourite, is ignored.
        Object obj = marker.getTag();
        if (obj != null) {
            if (obj instanceof NetworkOutage) {
                ((MainController) mapController.getParentController()).showOutage((NetworkOutage) obj);
            } else if (obj instanceof Favourite) {
                ((MainController) mapController.getParentController()).showFavourite((Favourite) obj);
            }
        }
        // The click is passed on even when a screen was opened above.
        return false;
    }
}
