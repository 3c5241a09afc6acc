/*
 * Click listener for a favourite row that publishes the row's favourite on the adapter's click
 * subject, where the controller closes the screen and selects it.
 */
package nz.co.ralbevel.outages.ui.favourite;

import android.view.View;

import nz.co.ralbevel.outages.model.Favourite;

final class FavouriteClickListener implements View.OnClickListener {

    private final FavouriteAdapter adapter;
    private final Favourite favourite;

    FavouriteClickListener(FavouriteAdapter adapter, Favourite favourite) {
        this.adapter = adapter;
        this.favourite = favourite;
    }

    @Override
    public final void onClick(View v) {
        adapter.clickSubject.onNext(favourite);
    }
}
