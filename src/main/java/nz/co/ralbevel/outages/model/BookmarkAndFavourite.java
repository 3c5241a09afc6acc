/*
 * Carries one Bookmark together with its Favourite as a single stream value. BookmarkMapper builds
 * it from a response's data and the Favourite it was given.
 */
package nz.co.ralbevel.outages.model;

/**
 * Helper class to return bookmark and its favourite
 */
public final class BookmarkAndFavourite {

    private Bookmark bookmark;
    private Favourite favourite;

    public BookmarkAndFavourite(Bookmark bookmark, Favourite favourite) {
        this.bookmark = bookmark;
        this.favourite = favourite;
    }

    public final Bookmark getBookmark() {
        return bookmark;
    }

    public final Favourite getFavourite() {
        return favourite;
    }
}
