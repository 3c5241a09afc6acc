package nz.co.ralbevel.outages.repository;

import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.Response2;
import nz.co.ralbevel.outages.service.VectorException;

/**
 * Passes successful responses through unchanged and turns any failure into a ServerIssue
 * VectorException.
 */
public final class ResponseCheckFunction implements io.a.d.g<Response2, Response2> {
    public static final io.a.d.g<Response2, Response2> instance = new ResponseCheckFunction();

    @Override
    public final Response2 a(Response2 response) {
        if (!response.success) throw new VectorException(ErrorType.ServerIssue);
        return response;
    }

    private ResponseCheckFunction() {
    }
}
