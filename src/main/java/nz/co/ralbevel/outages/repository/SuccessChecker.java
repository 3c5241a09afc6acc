package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.Response2;
import nz.co.ralbevel.outages.service.VectorException;

/**
 * Package-private stream step that returns the Response2 unchanged, or fails with a ServerIssue
 * VectorException when success is false.
 */
final class SuccessChecker implements Function {

    static final Function INSTANCE = new SuccessChecker();

    private SuccessChecker() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        Response2<?> response = (Response2<?>) o;

        if (!response.success) {
            throw new VectorException(ErrorType.ServerIssue);
        }

        return response;
    }
}
