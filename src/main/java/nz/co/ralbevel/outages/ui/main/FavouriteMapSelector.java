package nz.co.ralbevel.outages.ui.main;

import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.ui.map.MapController;

/**
 * Toggles a favourite's selection on the map. getMapController must not return null here.
 */
final class FavouriteMapSelector implements Runnable {
  private final MainController mainController;

  private final Favourite favourite;

  @Override
  public void run() {
    MapController mapController = mainController.getMapController();
    // Reference comparison: the same instance deselects, but an equal distinct object is treated
    // as a new selection.
    if (mapController.selectedPlace == favourite) {
      mapController.clearSelection();
    } else {
      // Clears any outage selection and saves the camera position before moving to the favourite.
      mapController.selectedOutage = null;
      mapController.selectedPlace = favourite;
      mapController.previousCamera = mapController.googleMap.getCameraPosition();
      mapController.moveCameraTo(favourite.getLatLng());
      mapController.refreshMarkers();
    }
  }

  FavouriteMapSelector(MainController mainController, Favourite favourite) {
    this.mainController = mainController;
    this.favourite = favourite;
  }
}
