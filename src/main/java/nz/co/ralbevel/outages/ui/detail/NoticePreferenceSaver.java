/*
 * Rx consumer that, on any emission, stores the current state of the controller's noticeMe toggle
 * as a per-outage boolean in the app's shared preferences.
 */
package nz.co.ralbevel.outages.ui.detail;

import io.reactivex.functions.Consumer;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.FavouritesStore;

final class NoticePreferenceSaver implements Consumer<Object> {

    private final DetailController controller;
    private final String outageId;

    NoticePreferenceSaver(DetailController controller, String outageId) {
        this.controller = controller;
        this.outageId = outageId;
    }

    @Override
    public final void accept(Object object) {
        FavouritesStore store = App.getInstance().getPreferences();
        boolean checked = controller.noticeMe.isChecked();
        // The key is the fixed prefix plus the outage id, so id 42 gives
        // KEY_OUTAGE_NOTIFICATION_PREFIX_42; apply() writes asynchronously.
        store.preferences.edit().putBoolean("KEY_OUTAGE_NOTIFICATION_PREFIX_" + outageId, checked).apply();
    }
}
