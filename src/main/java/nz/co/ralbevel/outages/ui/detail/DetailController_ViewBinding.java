/*
 * Connects DetailController to its inflated view. The constructor finds each required view by id,
 * casts it to the field's type and stores it on the target. It wires the two close buttons and the
 * share button to debounced click handlers, and the notice switch to a checked-change handler.
 * unbind reverses this and may run only once: it clears every field and listener so the controller
 * no longer holds views, and a second call throws IllegalStateException.
 */
package nz.co.ralbevel.outages.ui.detail;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import me.relex.circleindicator.CircleIndicator;

import nz.co.ralbevel.outagemanager.R;

public class DetailController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what makes a second unbind fail.
   */
  private DetailController target;

  /**
   * Views that carry listeners are kept here, apart from the target's fields, so unbind can detach
   * their listeners after those fields are cleared.
   */
  private View close1View;

  private View close2View;

  private View noticeMeView;

  private View shareView;

  public DetailController_ViewBinding(final DetailController target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.root = Utils.findRequiredViewAsType(source, R.id.detail_root, "field 'root'", NestedScrollView.class);
    target.detailHeader = Utils.findRequiredViewAsType(source, R.id.detail_header, "field 'detailHeader'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.detail_outage_viewpager, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.detail_outage_indicator, "field 'indicator'", CircleIndicator.class);
    target.detailTitle = Utils.findRequiredViewAsType(source, R.id.detail_title, "field 'detailTitle'", TextView.class);
    // Both close buttons lead to the same onClose, so either one dismisses the panel.
    view = Utils.findRequiredView(source, R.id.detail_close_1, "field 'close1' and method 'onClose'");
    target.close1 = Utils.castView(view, R.id.detail_close_1, "field 'close1'", AppCompatImageView.class);
    close1View = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap runs onClose
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_close_2, "field 'close2' and method 'onClose'");
    target.close2 = Utils.castView(view, R.id.detail_close_2, "field 'close2'", AppCompatImageView.class);
    close2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClose();
      }
    });
    target.resolvedBanner = Utils.findRequiredViewAsType(source, R.id.detail_resolved, "field 'resolvedBanner'", TextView.class);
    target.detailPin = Utils.findRequiredViewAsType(source, R.id.detail_pin, "field 'detailPin'", AppCompatImageView.class);
    target.detailType = Utils.findRequiredViewAsType(source, R.id.detail_type, "field 'detailType'", TextView.class);
    target.affectedAreas = Utils.findRequiredViewAsType(source, R.id.detail_affected_areas, "field 'affectedAreas'", TextView.class);
    target.reportedTime = Utils.findRequiredViewAsType(source, R.id.detail_reported_time, "field 'reportedTime'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.detail_progress, "field 'progressBar'", ProgressBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.detail_progress_text, "field 'progressText'", LinearLayoutCompat.class);
    target.whitePanel = Utils.findRequiredViewAsType(source, R.id.detail_white_panel, "field 'whitePanel'", FrameLayout.class);
    target.elapsedTime = Utils.findRequiredViewAsType(source, R.id.detail_elapsed_time, "field 'elapsedTime'", TextView.class);
    target.finishTime = Utils.findRequiredViewAsType(source, R.id.detail_finish_time, "field 'finishTime'", TextView.class);
    target.workType = Utils.findRequiredViewAsType(source, R.id.detail_work_type, "field 'workType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detail_notice_me, "field 'noticeMe' and method 'onNoticeMe'");
    target.noticeMe = Utils.castView(view, R.id.detail_notice_me, "field 'noticeMe'", SwitchCompat.class);
    noticeMeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onNoticeMe();
      }
    });
    target.timelineView = Utils.findRequiredViewAsType(source, R.id.detail_timeline, "field 'timelineView'", RecyclerView.class);
    target.timelineStart = Utils.findRequiredViewAsType(source, R.id.timeline_start, "field 'timelineStart'", TextView.class);
    target.timelineEnd = Utils.findRequiredViewAsType(source, R.id.timeline_end, "field 'timelineEnd'", TextView.class);
    // The share button has no field; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.detail_share, "method 'onShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShare();
      }
    });
  }

  @Override
  public void unbind() {
    DetailController target = this.target;
    // A repeated unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.detailHeader = null;
    target.viewPager = null;
    target.indicator = null;
    target.detailTitle = null;
    target.close1 = null;
    target.close2 = null;
    target.resolvedBanner = null;
    target.detailPin = null;
    target.detailType = null;
    target.affectedAreas = null;
    target.reportedTime = null;
    target.progressBar = null;
    target.progressText = null;
    target.whitePanel = null;
    target.elapsedTime = null;
    target.finishTime = null;
    target.workType = null;
    target.noticeMe = null;
    target.timelineView = null;
    target.timelineStart = null;
    target.timelineEnd = null;

    // Listeners are removed so the views no longer reference this binding or the controller.
    close1View.setOnClickListener(null);
    close1View = null;
    close2View.setOnClickListener(null);
    close2View = null;
    ((CompoundButton) noticeMeView).setOnCheckedChangeListener(null);
    noticeMeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
