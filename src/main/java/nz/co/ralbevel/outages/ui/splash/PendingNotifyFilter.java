/*
 * Keeps only favourites that ask for notifications and have no id yet; one shared instance serves
 * every use because it holds no state.
 */
package nz.co.ralbevel.outages.ui.splash;

import io.reactivex.functions.Predicate;

import nz.co.ralbevel.outages.model.Favourite;

final class PendingNotifyFilter implements Predicate<Favourite> {

    static final PendingNotifyFilter instance = new PendingNotifyFilter();

    private PendingNotifyFilter() {
    }

    @Override
    public final boolean test(Favourite favourite) {
        return favourite.getId() == null && favourite.isNotifyMe();
    }
}
