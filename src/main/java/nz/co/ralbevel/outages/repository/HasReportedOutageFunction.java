/*
 * Reads from a duplicate-check response whether an outage was already reported. A failed response
 * throws a ServerIssue VectorException; otherwise the data is cast to OutageStatus and its
 * hasReportedOutage flag is returned. VectorClient.checkDuplicated uses this as a shared stateless
 * instance.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.OutageStatus;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.service.VectorException;

final class HasReportedOutageFunction implements Function<VectorResponse, Boolean> {
    static final Function<VectorResponse, Boolean> instance = new HasReportedOutageFunction();

    @Override
    public final Boolean apply(VectorResponse response) {
        if (!response.success) throw new VectorException(ErrorType.ServerIssue);
        return ((OutageStatus) response.data).hasReportedOutage;
    }

    private HasReportedOutageFunction() {
    }
}
