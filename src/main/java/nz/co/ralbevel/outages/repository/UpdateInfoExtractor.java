/*
 * Shared stateless RxJava map step that takes the UpdateInfo out of a VectorResponse and fails
 * with a ServerIssue VectorException when success is false.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.model.UpdateInfo;
import nz.co.ralbevel.outages.service.VectorException;

public final class UpdateInfoExtractor implements Function {

    /**
     * Typed as Function<Object, UpdateInfo> even though the class is raw, so callers can chain it
     * without casting the result.
     */
    public static final Function<Object, UpdateInfo> INSTANCE = new UpdateInfoExtractor();

    private UpdateInfoExtractor() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        VectorResponse<?> response = (VectorResponse<?>) o;

        if (!response.success) {
            throw new VectorException(ErrorType.ServerIssue);
        }

        // The cast fails with ClassCastException when data holds some other type.
        return (UpdateInfo) response.data;
    }
}
