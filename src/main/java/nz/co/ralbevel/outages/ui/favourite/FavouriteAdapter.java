/*
 * Lists saved favourite locations in a RecyclerView, showing each one's name and a summary of
 * outages near it. Binding a row asks the app's API client for outages near the favourite's
 * position and counts planned and unplanned ones to choose which status labels show and what they
 * say. Row taps and edit-icon taps push that row's favourite into two PublishSubjects, which the
 * owning controller subscribes to. setFavourites replaces the whole list and redraws every row.
 */
package nz.co.ralbevel.outages.ui.favourite;

import android.content.res.Resources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welveza.android.compound.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.NetworkOutage;

final class FavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for outage type strings and plural labels while binding rows.
     */
    private final Resources resources;
    /**
     * Starts empty so getItemCount returns 0 before setFavourites is first called; the list passed
     * in later is held by reference.
     */
    private List<Favourite> favourites = new ArrayList<>();

    /**
     * PublishSubjects deliver only to observers subscribed at the time, so clicks before the
     * controller subscribes are lost.
     */
    final io.reactivex.subjects.PublishSubject<Favourite> clickSubject = io.reactivex.subjects.PublishSubject.create();
    final io.reactivex.subjects.PublishSubject<Favourite> editSubject = io.reactivex.subjects.PublishSubject.create();

    FavouriteAdapter(Resources resources) {
        this.resources = resources;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_favourite_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder favouriteHolder = (Holder) holder;
        Favourite favourite = favourites.get(position);
        favouriteHolder.name.setText(favourite.getDisplayName());
        // Listeners are rebuilt on every bind, so a recycled row always reports the favourite now
        // at its position.
        favouriteHolder.itemView.setOnClickListener(new FavouriteClickListener(this, favourite));
        favouriteHolder.edit.setOnClickListener(new FavouriteEditListener(this, favourite));

        // The call returns the list directly, so this lookup runs on every bind for every row.
        List<NetworkOutage> outages = App.getInstance().getApiClient().getOutagesNear(favourite.getLatLng());
        int unplannedCount = 0;
        int plannedCount = 0;
        // With no outages, only the no-outage label shows.
        if (outages.isEmpty()) {
            ViewUtils.setVisible(true, favouriteHolder.noOutageStatus);
            ViewUtils.setVisible(false, favouriteHolder.unplannedStatus, favouriteHolder.plannedStatus);

        } else {
            ViewUtils.setVisible(false, favouriteHolder.noOutageStatus);
            for (NetworkOutage outage : outages) {
                if (outage.isPlanned()) {
                    plannedCount++;
                } else {
                    unplannedCount++;
                }
            }
            ViewUtils.setVisible(unplannedCount > 0, favouriteHolder.unplannedStatus);
            ViewUtils.setVisible(plannedCount > 0, favouriteHolder.plannedStatus);

            // A single outage shows its type string instead of a count, on whichever label matches
            // its kind; unplannedCount of 1 means that outage is unplanned.
            if (outages.size() == 1) {
                String type = outages.get(0).getTypeString(resources);
                if (unplannedCount == 1) {
                    favouriteHolder.unplannedStatus.setText(type);
                } else {
                    favouriteHolder.plannedStatus.setText(type);
                }
            } else {
                // With several outages both labels get plural counts, for example 2 unplanned and
                // 0 planned; the planned label is still written but stays hidden because its count
                // is 0.
                favouriteHolder.unplannedStatus.setText(resources.getQuantityString(R.plurals.unplanned_outage, unplannedCount, unplannedCount));
                favouriteHolder.plannedStatus.setText(resources.getQuantityString(R.plurals.planned_outage, plannedCount, plannedCount));
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so ids are not tied to favourites and shift when the list
        // changes.
        return position;
    }

    @Override
    public final int getItemCount() {
        return favourites.size();
    }

    public final void setFavourites(List<Favourite> favourites) {
        this.favourites = favourites;
        notifyDataSetChanged();
    }

    /**
     * ButterKnife binds the row views in the constructor, so the fields are set as soon as the
     * holder exists.
     */
    static class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.favourite_name) com.welveza.android.widget.TextView name;
        @BindView(R.id.favourite_no_outage_status) com.welveza.android.widget.TextView noOutageStatus;
        @BindView(R.id.favourite_unplanned_status) com.welveza.android.widget.TextView unplannedStatus;
        @BindView(R.id.favourite_planned_status) com.welveza.android.widget.TextView plannedStatus;

        @BindView(R.id.favourite_edit) AppCompatImageView edit;

        Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
