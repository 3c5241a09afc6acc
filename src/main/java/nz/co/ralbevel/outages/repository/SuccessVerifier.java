package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.service.VectorException;

/**
 * Stream step that emits the same VectorResponse it receives, but only when success is true.
 */
public final class SuccessVerifier implements Function {

    public static final Function INSTANCE = new SuccessVerifier();

    private SuccessVerifier() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        VectorResponse<?> response = (VectorResponse<?>) o;

        // An unsuccessful response is turned into a ServerIssue error.
        if (!response.success) {
            throw new VectorException(ErrorType.ServerIssue);
        }

        return response;
    }
}
