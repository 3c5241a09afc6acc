/*
 * Turns a reverse-geocode search result into one place. Any status other than "OK" is logged and
 * thrown as a ServerIssue VectorException; otherwise the first result is returned.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import com.welveza.android.Logger;

import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.model.PlaceSearchResults;
import nz.co.ralbevel.outages.service.VectorException;

final class GeocodeFunction implements Function<PlaceSearchResults, PlaceDetail> {
    private final GoogleMapsClient service;

    GeocodeFunction(GoogleMapsClient service) {
        this.service = service;
    }

    @Override
    public final PlaceDetail apply(PlaceSearchResults response) {
        if (!response.status.equals("OK")) {
            new StringBuilder("status=").append(response.status);
            Logger.error();
            throw new VectorException(ErrorType.ServerIssue);
        }
        // An "OK" status with an empty results list makes get(0) throw IndexOutOfBoundsException,
        // which the Single then reports as an error.
        return response.results.get(0);
    }
}
