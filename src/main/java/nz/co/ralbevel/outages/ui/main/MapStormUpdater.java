package nz.co.ralbevel.outages.ui.main;

import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.ui.map.MapController;

/**
 * Toggles a storm favourite's selection on the map. getMapController must not return null here.
 */
final class MapStormUpdater implements Runnable {
  private final MainController mainController;

  private final Favourite storm;

  @Override
  public void run() {
    MapController mapController = mainController.getMapController();
    // Reference comparison: the same instance deselects, but an equal distinct object is treated
    // as a new selection.
    if (mapController.selectedPlace == storm) {
      mapController.clearSelection();
    } else {
      // Clears any outage selection and saves the camera position before moving to the storm.
      mapController.selectedOutage = null;
      mapController.selectedPlace = storm;
      mapController.previousCamera = mapController.googleMap.getCameraPosition();
      mapController.moveCameraTo(storm.getLatLng());
      mapController.refreshMarkers();
    }
  }

  MapStormUpdater(MainController mainController, Favourite storm) {
    this.mainController = mainController;
    this.storm = storm;
  }
}
