package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.service.VectorException;

/**
 * Package-private stream step that returns the VectorResponse unchanged, or fails with a ServerIssue
 * VectorException when success is false.
 */
final class SuccessChecker implements Function {

    static final Function INSTANCE = new SuccessChecker();

    private SuccessChecker() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        VectorResponse<?> response = (VectorResponse<?>) o;

        if (!response.success) {
            throw new VectorException(ErrorType.ServerIssue);
        }

        return response;
    }
}
