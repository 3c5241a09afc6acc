/*
 * RecyclerView adapter for the search result list. The controller replaces the whole list through
 * setItems. Each bound row shows a filled or empty star, chosen by the prediction's favourite
 * flag, next to its description. Taps come back out as predictions through clickSubject.
 */
package nz.co.ralbevel.outages.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welveza.android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.model.Prediction;
import nz.co.ralbevel.outages.ui.widget.AddressView;

final class SearchAdapter extends RecyclerView.Adapter {
    /**
     * Emits the prediction of each tapped row. The search controller subscribes once in
     * onViewBound and turns each emission into a place-details request.
     */
    final io.reactivex.subjects.PublishSubject<Prediction> clickSubject = io.reactivex.subjects.PublishSubject.create();
    private List<Prediction> items = new ArrayList<>();

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int itemType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_location_item, parent, false);
        return new Holder(view);
    }

    @Override public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Holder mainHolder = (Holder) holder;
        final Prediction item = items.get(position);

        // The favourite flag is set by AutocompleteResultConsumer before the list arrives here, so
        // the star reflects the preferences at query time.
        if (item.isFavourite()) {
            mainHolder.favourite.setImageResource(R.drawable.ic_star_white_filled);
        } else {
            mainHolder.favourite.setImageResource(R.drawable.ic_star_white_unfilled);
        }
        mainHolder.addressView.setAddress(item.description);
        // A new listener is set on every bind because a recycled row would otherwise keep the
        // listener, and so the prediction, of the row it last showed.
        mainHolder.itemView.setOnClickListener(new CellClickListener(this, item));
    }

    @Override
    public final long getItemId(final int position) {
        // The position doubles as the id, so an id names a slot in the current list rather than a
        // particular prediction.
        return position;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final void setItems(final List<Prediction> items) {
        // The caller's list is stored as is, not copied, so later changes to it appear at the next
        // bind. notifyDataSetChanged redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.favourite_indicator)
        ImageView favourite;
        @BindView(R.id.location_text)
        AddressView addressView;
        Holder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
