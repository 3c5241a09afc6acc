/*
 * Maps a bookmark-add response to its Bookmark. An unsuccessful response becomes a VectorException
 * with ServerIssue; otherwise the data is cast to Bookmark. One shared stateless instance serves
 * every call.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.Bookmark;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.service.VectorException;

final class BookmarkFunction implements Function<VectorResponse, Bookmark> {
    static final Function<VectorResponse, Bookmark> instance = new BookmarkFunction();

    @Override
    public final Bookmark apply(VectorResponse response) {
        if (!response.success) throw new VectorException(ErrorType.ServerIssue);
        return (Bookmark) response.data;
    }

    private BookmarkFunction() {
    }
}
