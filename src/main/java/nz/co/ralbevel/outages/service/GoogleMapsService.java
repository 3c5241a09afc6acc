/*
 * Retrofit interface for Google Maps web services: address autocomplete, place details by place
 * ID, and reverse geocoding of a coordinate string.
 */
package nz.co.ralbevel.outages.service;

import io.reactivex.Single;

import nz.co.ralbevel.outages.model.PlacePredictions;
import nz.co.ralbevel.outages.model.PlaceResponse;
import nz.co.ralbevel.outages.model.PlaceSearchResults;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleMapsService {
    /**
     * The fixed parameters limit predictions to New Zealand addresses, biased within 5000 metres
     * of the given point, and the input query is appended after them.
     */
    @GET("place/autocomplete/json?components=country:nz&radius=5000&location=-36.843362,174.866388&types=address")
    Single<PlacePredictions> getAutocompleteResult(@Query("input") CharSequence input);

    @GET("place/details/json")
    Single<PlaceResponse> getPlaceDetails(@Query("placeid") String placeId);

    @GET("geocode/json")
    Single<PlaceSearchResults> getCurrentAddress(@Query("latlng") String latLng);
}
