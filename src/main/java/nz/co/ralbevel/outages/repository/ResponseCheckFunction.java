/*
 * Passes a successful response through unchanged and throws a ServerIssue VectorException for any
 * unsuccessful one, so later steps only see successes. One shared stateless instance serves every
 * call.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.service.VectorException;

public final class ResponseCheckFunction implements Function<VectorResponse, VectorResponse> {
    public static final Function<VectorResponse, VectorResponse> instance = new ResponseCheckFunction();

    @Override
    public final VectorResponse apply(VectorResponse response) {
        if (!response.success) throw new VectorException(ErrorType.ServerIssue);
        return response;
    }

    private ResponseCheckFunction() {
    }
}
