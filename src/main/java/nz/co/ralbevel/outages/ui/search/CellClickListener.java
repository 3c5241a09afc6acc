/*
 * Click handler for one search result row. It pushes the row's prediction into the adapter's click
 * subject, where the search controller's subscriber fetches that place's details.
 */
package nz.co.ralbevel.outages.ui.search;

import android.view.View;

import nz.co.ralbevel.outages.model.Prediction;

final class CellClickListener implements View.OnClickListener {
    private final Prediction item;
    private final SearchAdapter adapter;

    CellClickListener(final SearchAdapter adapter, final Prediction item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override public final void onClick(final View view) {
        adapter.clickSubject.onNext(item);
    }
}
