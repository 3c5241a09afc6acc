/*
 * Acts as a success gate on a response: an unsuccessful one throws a ServerIssue VectorException,
 * and a successful one is returned unchanged. It holds no state, so the single instance is shared.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.service.VectorException;

public final class ServerIssueCheckFunction implements Function<VectorResponse, VectorResponse> {
    public static final Function<VectorResponse, VectorResponse> instance = new ServerIssueCheckFunction();

    @Override
    public final VectorResponse apply(VectorResponse response) {
        if (!response.success) throw new VectorException(ErrorType.ServerIssue);
        return response;
    }

    private ServerIssueCheckFunction() {
    }
}
