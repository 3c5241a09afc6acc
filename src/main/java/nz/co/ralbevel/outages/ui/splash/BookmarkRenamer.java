/*
 * Sends a favourite to the bookmark service under this installation's id and the favourite's place
 * id. The request carries a Bookmark made of the short display name and the coordinates as decimal
 * strings, and BookmarkMapper turns the response into a BookmarkAndFavourite. The request is
 * subscribed on the client's own scheduler. SplashController's bookmark step runs it for
 * favourites that want notifications but have no id yet.
 */
package nz.co.ralbevel.outages.ui.splash;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.BookmarkAndFavourite;
import nz.co.ralbevel.outages.model.Bookmark;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.repository.BookmarkMapper;
import nz.co.ralbevel.outages.repository.VectorClient;
import nz.co.ralbevel.outages.util.InstallationId;

final class BookmarkRenamer implements Function<Favourite, Observable<BookmarkAndFavourite>> {

    private final VectorClient holder;

    @Override
    public final Observable<BookmarkAndFavourite> apply(Favourite favourite) {
        final String installationId = InstallationId.getInstallationId(App.getInstance());
        final LatLng latLng = favourite.getLatLng();
        return holder.service
                .renameBookmark(installationId, favourite.getPlaceId(),
                        new Bookmark(favourite.getShortDisplayName(), String.valueOf(latLng.latitude),
                                String.valueOf(latLng.longitude)))
                .subscribeOn(holder.scheduler)
                .map(new BookmarkMapper(favourite));
    }

    BookmarkRenamer(VectorClient holder) {
        this.holder = holder;
    }
}
