/*
 * Turns a place-details response into a PlaceDetail that carries a place id. A non-OK status is
 * logged and becomes a ServerIssue VectorException. Otherwise the result is returned as is when it
 * has a place id, or rebuilt through withPlaceId with the id that was requested.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import com.welveza.android.Logger;

import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.model.PlaceResponse;
import nz.co.ralbevel.outages.service.VectorException;

final class PlaceDetailsFunction implements Function<PlaceResponse, PlaceDetail> {
    private final GoogleMapsClient service;
    private final String placeId;

    PlaceDetailsFunction(GoogleMapsClient service, String placeId) {
        this.service = service;
        this.placeId = placeId;
    }

    @Override
    public final PlaceDetail apply(PlaceResponse response) {
        if (!response.status.equals("OK")) {
            new StringBuilder("status=").append(response.status);
            Logger.error();
            throw new VectorException(ErrorType.ServerIssue);
        }

        PlaceDetail placeResponse;
        if (response.result.placeId != null) {
            placeResponse = response.result;
        }
        else {
            placeResponse = response.result.withPlaceId(placeId);
        }
        return placeResponse;
    }
}
