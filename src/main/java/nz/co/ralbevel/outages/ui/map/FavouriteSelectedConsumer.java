package nz.co.ralbevel.outages.ui.map;

import io.reactivex.functions.Consumer;

import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.ui.main.MainController;

/**
 * Function to process a selected favourite
 */
final class FavouriteSelectedConsumer implements Consumer {

    private final MapController mapController;

    /**
     * Instantiates the {@link FavouriteSelectedConsumer}
     *
     * @param mapController The {@link MapController} to process the
     *                      favourite selection for
     */
    FavouriteSelectedConsumer(final MapController mapController) {
        this.mapController = mapController;
    }

    /**
     * Consumes a selected favourite
     *
     * @param placeDetail The {@link PlaceDetail} that has been selected
     */
    @Override
    public final void accept(final Object placeDetail) {
        // selectedPlace must be set first, because the marker update reads its position. The
        // parent then receives the original PlaceDetail, not the converted Favourite.
        mapController.selectedPlace = ((PlaceDetail) placeDetail).toFavourite();
        mapController.updateLocationMarker(mapController.selectedPlace.getLatLng());
        ((MainController) mapController.getParentController()).addFavourite((PlaceDetail) placeDetail);
    }

}
