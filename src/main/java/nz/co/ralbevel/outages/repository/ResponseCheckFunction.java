package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.Response2;
import nz.co.ralbevel.outages.service.VectorException;

/**
 * Passes successful responses through unchanged and turns any failure into a ServerIssue
 * VectorException.
 */
public final class ResponseCheckFunction implements Function<Response2, Response2> {
    public static final Function<Response2, Response2> instance = new ResponseCheckFunction();

    @Override
    public final Response2 apply(Response2 response) {
        if (!response.success) throw new VectorException(ErrorType.ServerIssue);
        return response;
    }

    private ResponseCheckFunction() {
    }
}
