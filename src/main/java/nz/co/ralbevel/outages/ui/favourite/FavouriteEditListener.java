/*
 * Click listener for a row's edit icon that publishes the row's favourite on the adapter's edit
 * subject, where the controller opens the edit dialog for it.
 */
package nz.co.ralbevel.outages.ui.favourite;

import android.view.View;

import nz.co.ralbevel.outages.model.Favourite;

final class FavouriteEditListener implements View.OnClickListener {

    private final FavouriteAdapter adapter;
    private final Favourite favourite;

    FavouriteEditListener(FavouriteAdapter adapter, Favourite favourite) {
        this.adapter = adapter;
        this.favourite = favourite;
    }

    @Override
    public final void onClick(View v) {
        adapter.editSubject.onNext(favourite);
    }
}
