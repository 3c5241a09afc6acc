/*
 * Binds the date, time and comment TextViews of a timeline row holder by id, throwing if any is
 * missing or has another type. unbind clears them and may be called only once; a second call
 * throws IllegalStateException.
 */
package nz.co.ralbevel.outages.ui.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class TimelineAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimelineAdapter.ViewHolder target;

  public TimelineAdapter$ViewHolder_ViewBinding(TimelineAdapter.ViewHolder target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.timeline_date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.timeline_time, "field 'time'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.timeline_comment, "field 'comment'", TextView.class);
  }

  @Override
  public void unbind() {
    TimelineAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets the check above catch a repeated call.
    this.target = null;

    target.date = null;
    target.time = null;
    target.comment = null;
  }
}
