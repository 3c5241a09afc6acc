/*
 * Extracts the uid string from a response whose data is a DeviceIdentity. An unsuccessful response
 * throws a ServerIssue VectorException instead. One shared stateless instance serves every call.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.DeviceIdentity;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.service.VectorException;

public final class UidFunction implements Function<VectorResponse, String> {
    public static final Function<VectorResponse, String> instance = new UidFunction();

    @Override
    public final String apply(VectorResponse response) {
        if (!response.success) throw new VectorException(ErrorType.ServerIssue);
        return ((DeviceIdentity) response.data).uid;
    }

    private UidFunction() {
    }
}
