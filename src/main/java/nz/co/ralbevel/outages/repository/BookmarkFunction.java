package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.Bookmark;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.Response2;
import nz.co.ralbevel.outages.service.VectorException;

/**
 * Unsuccessful responses become ServerIssue errors. A successful one must carry a Bookmark in
 * data, or the cast throws.
 */
final class BookmarkFunction implements Function<Response2, Bookmark> {
    static final Function<Response2, Bookmark> instance = new BookmarkFunction();

    @Override
    public final Bookmark apply(Response2 response) {
        if (!response.success) throw new VectorException(ErrorType.ServerIssue);
        return (Bookmark) response.data;
    }

    private BookmarkFunction() {
    }
}
