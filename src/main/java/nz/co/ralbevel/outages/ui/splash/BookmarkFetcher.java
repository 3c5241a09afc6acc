/*
 * Maps a stored favourite to the place details fetched for its place id through GoogleMapsClient.
 * SplashController's place step flat-maps favourites through it, so one failed lookup fails that
 * whole step.
 */
package nz.co.ralbevel.outages.ui.splash;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.repository.GoogleMapsClient;

final class BookmarkFetcher implements Function<Favourite, Observable<PlaceDetail>> {

    private final GoogleMapsClient repository;

    @Override
    public final Observable<PlaceDetail> apply(Favourite favourite) {
        return repository.fetchPlaceDetails(favourite.getPlaceId()).toObservable();
    }

    BookmarkFetcher(GoogleMapsClient repository) {
        this.repository = repository;
    }
}
