/*
 * Raw RxJava Function used as a map step. It pairs response.data with the stored Favourite without
 * checking the success flag, so the same Favourite goes into every pair this instance produces.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import nz.co.ralbevel.outages.model.Bookmark;
import nz.co.ralbevel.outages.model.BookmarkAndFavourite;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.VectorResponse;

/**
 * Pairs the bookmark data from a VectorResponse with the Favourite given at construction.
 */
public final class BookmarkMapper implements Function {

    private final Favourite favourite;

    public BookmarkMapper(Favourite favourite) {
        this.favourite = favourite;
    }

    @Override
    public Object apply(Object o) throws Exception {
        // The cast is unchecked; an input that is not a VectorResponse throws ClassCastException,
        // which fails the stream.
        VectorResponse<Bookmark> response = (VectorResponse<Bookmark>) o;
        return new BookmarkAndFavourite(response.data, favourite);
    }
}
