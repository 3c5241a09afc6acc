package nz.co.ralbevel.outages.repository;

import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.Response2;
import nz.co.ralbevel.outages.service.VectorException;

/**
 * Passes a successful response through unchanged and turns an unsuccessful one into a ServerIssue
 * VectorException.
 */
public final class ServerIssueCheckFunction implements io.a.d.g<Response2, Response2> {
    public static final io.a.d.g<Response2, Response2> instance = new ServerIssueCheckFunction();

    @Override
    public final Response2 a(Response2 response) {
        if (!response.success) throw new VectorException(ErrorType.ServerIssue);
        return response;
    }

    private ServerIssueCheckFunction() {
    }
}
