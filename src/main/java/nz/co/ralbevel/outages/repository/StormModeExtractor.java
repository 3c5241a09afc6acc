/*
 * Shared stateless RxJava map step that fails the stream with a ServerIssue VectorException when a
 * response's success flag is false, and otherwise emits the response's data as a SelectableOption.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.model.SelectableOption;
import nz.co.ralbevel.outages.service.VectorException;

final class StormModeExtractor implements Function {

    static final Function INSTANCE = new StormModeExtractor();

    private StormModeExtractor() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        VectorResponse<?> response = (VectorResponse<?>) o;

        if (!response.success) {
            throw new VectorException(ErrorType.ServerIssue);
        }

        // The cast throws ClassCastException when data holds some other type.
        return (SelectableOption) response.data;
    }
}
