/*
 * Shows an outage's timeline as a list of rows, one per Comment, each giving the comment's date,
 * time and text.
 */
package nz.co.ralbevel.outages.ui.detail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welveza.android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.model.Comment;

final class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ViewHolder> {

    /**
     * DetailController.bindOutage fills and sorts this list and then calls notifyDataSetChanged;
     * the adapter itself never changes it.
     */
    final List<Comment> items = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself.
        final View view = inflater.inflate(R.layout.cell_timeline_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Comment comment = items.get(position);
        holder.comment.setText(comment.comment);
        holder.date.setText(comment.getDate());
        holder.time.setText(comment.getTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.timeline_date)
        TextView date;
        @BindView(R.id.timeline_time)
        TextView time;
        @BindView(R.id.timeline_comment)
        TextView comment;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so recycled rows reuse the ones already found.
            ButterKnife.bind(this, itemView);
        }
    }
}
