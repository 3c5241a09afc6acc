package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.Response2;
import nz.co.ralbevel.outages.service.VectorException;

/**
 * Passes a successful response through unchanged and turns an unsuccessful one into a ServerIssue
 * VectorException.
 */
public final class ServerIssueCheckFunction implements Function<Response2, Response2> {
    public static final Function<Response2, Response2> instance = new ServerIssueCheckFunction();

    @Override
    public final Response2 apply(Response2 response) {
        if (!response.success) throw new VectorException(ErrorType.ServerIssue);
        return response;
    }

    private ServerIssueCheckFunction() {
    }
}
