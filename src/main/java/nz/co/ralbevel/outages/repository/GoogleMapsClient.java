/*
 * Client for the Google Maps web APIs, built on BaseService. The googlemaps.baseUrl system
 * property can override the base URL, and requests go through the app's shared OkHttp builder plus
 * GoogleMapsInterceptor. Each fetch method subscribes its Retrofit call on the IO scheduler and
 * maps the raw response to a PlaceDetail. The mapping uses a per-call function that turns non-OK
 * statuses into errors.
 */
package nz.co.ralbevel.outages.repository;

import android.location.Location;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.service.GoogleMapsService;

import io.reactivex.Single;

import retrofit2.converter.gson.GsonConverterFactory;

public final class GoogleMapsClient extends BaseService<GoogleMapsService> {
    public GoogleMapsClient() {
        super(
                System.getProperty("googlemaps.baseUrl", "https://maps.googleapis.com/maps/api/"),
                App.getInstance().createHttpClientBuilder()
                        .addInterceptor(GoogleMapsInterceptor.instance)
                        .build(),
                GoogleMapsService.class,
                GsonConverterFactory.create()
        );
    }

    public final Single<PlaceDetail> fetchPlaceDetails(String placeId) {
        return service.getPlaceDetails(placeId)
                .subscribeOn(scheduler)
                .map(new PlaceDetailsFunction(this, placeId));
    }

    public final Single<PlaceDetail> fetchAddress(Location location) {
        // The location is sent as one "lat,lng" string; e.g. latitude -36.85 and longitude 174.76
        // become "-36.85,174.76".
        return service.getCurrentAddress(location.getLatitude() + "," + location.getLongitude())
                .subscribeOn(scheduler)
                .map(new GeocodeFunction(this));
    }
}
