package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.service.VectorException;

/**
 * Stream step that passes a VectorResponse through unchanged only when its success flag is set.
 */
public final class SuccessValidator implements Function {

    public static final Function INSTANCE = new SuccessValidator();

    private SuccessValidator() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        VectorResponse<?> response = (VectorResponse<?>) o;

        // A false success flag becomes a ServerIssue VectorException, so the stream errors instead
        // of emitting.
        if (!response.success) {
            throw new VectorException(ErrorType.ServerIssue);
        }

        return response;
    }
}
