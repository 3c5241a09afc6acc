/*
 * Shows details of one or more network outages in a panel that slides up from below. showOutages
 * loads a list of incident ids into a pager of three outages per page and animates the panel in.
 * showOutage fetches one outage, and loadTimeline binds it through bindOutage, requesting it again
 * when its timeline is not yet updated. The panel's position is root's translationY, which runs
 * from 0 (shown) to hiddenY (the measured height, set by PointListener); the close buttons, back
 * and a downward fling all slide it back to hiddenY. incidentIds and currentIndex are shared by
 * the share, notification and selection handlers, so those handlers expect a non-empty list.
 */
package nz.co.ralbevel.outages.ui.detail;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.welveza.android.compound.CollectionUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.Comment;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.repository.ResponseCheckFunction;
import nz.co.ralbevel.outages.repository.ServerIssueCheckFunction;
import nz.co.ralbevel.outages.repository.VectorClient;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.common.DialogListener;
import nz.co.ralbevel.outages.util.DateFormatter;
import nz.co.ralbevel.outages.util.InstallationId;

public class DetailController extends BaseController implements DialogListener {

    /**
     * Holds the ids split across pages of three outages; showOutages rebuilds its pages array and
     * showOutage reads it to clear the other pages' selections.
     */
    private final OutagePagerAdapter pagerAdapter = new OutagePagerAdapter(this);
    /**
     * Ids of every outage shown, in the order given to showOutages; currentIndex points into it,
     * and it is saved and restored with the instance state.
     */
    private final ArrayList<String> incidentIds = new ArrayList<>();
    /**
     * Created in onViewBound, so bindOutage must not run before the view is bound.
     */
    private TimelineAdapter timelineAdapter;

    @BindView(R.id.detail_root)
    NestedScrollView root;
    @BindView(R.id.detail_header)
    TextView detailHeader;
    @BindView(R.id.detail_outage_viewpager)
    ViewPager viewPager;
    @BindView(R.id.detail_outage_indicator)
    CircleIndicator indicator;
    @BindView(R.id.detail_title)
    TextView detailTitle;
    @BindView(R.id.detail_close_1)
    AppCompatImageView close1;
    @BindView(R.id.detail_close_2)
    AppCompatImageView close2;
    @BindView(R.id.detail_resolved)
    TextView resolvedBanner;

    @BindView(R.id.detail_pin)
    AppCompatImageView detailPin;
    @BindView(R.id.detail_type)
    TextView detailType;
    @BindView(R.id.detail_affected_areas)
    TextView affectedAreas;
    @BindView(R.id.detail_reported_time)
    TextView reportedTime;
    @BindView(R.id.detail_progress)
    ProgressBar progressBar;
    @BindView(R.id.detail_progress_text)
    LinearLayoutCompat progressText;

    @BindView(R.id.detail_white_panel)
    FrameLayout whitePanel;
    /**
     * translationY at which the panel sits fully off-screen, equal to root's measured height; it
     * stays 0 until PointListener sets it after layout.
     */
    int hiddenY;
    @BindView(R.id.detail_elapsed_time)
    TextView elapsedTime;
    @BindView(R.id.detail_finish_time)
    TextView finishTime;
    @BindView(R.id.detail_work_type)
    TextView workType;
    @BindView(R.id.detail_notice_me)
    SwitchCompat noticeMe;
    @BindView(R.id.detail_timeline)
    RecyclerView timelineView;
    @BindView(R.id.timeline_start)
    TextView timelineStart;
    @BindView(R.id.timeline_end)
    TextView timelineEnd;

    /**
     * Position in incidentIds of the outage now shown, used by onShare and onNoticeMe.
     */
    private int currentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.controller_detail;
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();

        timelineAdapter = new TimelineAdapter();
        timelineView.setAdapter(timelineAdapter);
        timelineView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // hiddenY is only known after layout, so the panel is hidden without animation once root
        // has been measured.
        ViewUtils.whenMeasured(root, new PointListener(this));

        GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A positive Y velocity is a downward fling, which dismisses the panel; other
                // flings fall through to the default handling.
                if (velocityY > 0) {
                    hidePanel(true);
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        // The detector is handed to ScrollAwareTouchListener, which receives root's touches.
        root.setOnTouchListener(new ScrollAwareTouchListener(this, gestureDetector));
    }

    @Override
    public boolean handleBack() {
        // When the panel is already hidden there is nothing to close, so returning false passes
        // the back press on; otherwise the press is consumed by hiding the panel.
        if (root.getTranslationY() == hiddenY) {
            return false;
        }

        hidePanel(true);
        return true;
    }

    @OnClick({R.id.detail_close_1, R.id.detail_close_2})
    void onClose() {
        hidePanel(true);
    }

    @OnClick(R.id.detail_share)
    void onShare() {
        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text fills share_url_template with the scheme, host, prefix, parameter name
        // and the current incident id, in that order.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.share_url_template,
                        getString(R.string.share_url_scheme),
                        getString(R.string.share_url_host),
                        getString(R.string.share_url_prefix),
                        getString(R.string.share_url_parameter),
                        incidentIds.get(currentIndex)));
        shareIntent.setType("text/plain");
        startActivity(shareIntent);

        analytics.trackEvent("Share outage");
    }

    @OnCheckedChanged(R.id.detail_notice_me)
    void onNoticeMe() {
        final String outageId = incidentIds.get(currentIndex);
        // bindOutage calls setChecked with the stored preference, which fires this handler too;
        // because the switch then matches the preference, those programmatic changes do nothing
        // here and only a real toggle reaches the server.
        if (noticeMe.isChecked() != App.getInstance().getPreferences().hasOutageNotification(outageId)) {
            if (noticeMe.isChecked()) {
                analytics.trackEvent("Notification – confirmed outage");
            }

            // The request still goes ahead when system notifications are off; the dialog only
            // offers to open app settings through onDialogConfirmed.
            if (!NotificationManagerCompat.from(
                    App.getInstance()).areNotificationsEnabled()) {
                showNotificationDialog();
            }

            final VectorClient client = App.getInstance().getApiClient();
            // Checked subscribes and unchecked unsubscribes, each on the client's scheduler with
            // its own response check; the result arrives on the main thread at
            // NoticePreferenceSaver, and any error at NoticeErrorLogger.
            disposables.add((noticeMe.isChecked()
                    ? client.service.subscribeOutage(InstallationId.getInstallationId(App.getInstance()), outageId)
                            .subscribeOn(client.scheduler).map(ServerIssueCheckFunction.instance)
                    : client.service.unsubscribeOutage(InstallationId.getInstallationId(App.getInstance()), outageId)
                            .subscribeOn(client.scheduler).map(ResponseCheckFunction.instance))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new NoticePreferenceSaver(this, outageId),
                            new NoticeErrorLogger(this)));
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Replaces the list with the ids that onSaveInstanceState wrote under the same key.
        incidentIds.clear();
        incidentIds.addAll(savedInstanceState.getStringArrayList("KEY_BUNDLE_INCIDENT_IDS"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("KEY_BUNDLE_INCIDENT_IDS", incidentIds);
    }

    public final void showOutages(final List<String> outageIds, final boolean clickable) {
        // Does nothing when getResources() returns null, since the views and strings below need
        // it.
        if (getResources() == null) return;
        App.getInstance().clearIncidentId();

        // Each new list starts at the top of the panel.
        root.scrollTo(0, 0);

        incidentIds.clear();
        incidentIds.addAll(outageIds);

        pagerAdapter.outageIds.clear();
        pagerAdapter.outageIds.addAll(outageIds);
        // A fresh array sized to the adapter's page count drops any page controllers from the
        // previous list; showOutage skips entries that are still null.
        pagerAdapter.pages = new OutagePageController[pagerAdapter.getCount()];
        pagerAdapter.notifyDataSetChanged();

        // Setting the adapter again and re-attaching the indicator makes the pager rebuild its
        // pages for the new ids.
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        // Hide views if there is only 1 outage
        ViewUtils.setVisible(outageIds.size() > 3, indicator);
        // With three outages per page, the indicator appears only when there is more than one
        // page; for example, 4 ids give pages 0 and 1. close2 stands in for close1 when exactly
        // one outage is shown, and it becomes INVISIBLE rather than hidden so it keeps its layout
        // space.
        ViewUtils.setVisible(outageIds.size() > 1, detailHeader, viewPager, close1);
        ViewUtils.setVisibility(outageIds.size() == 1 ? View.VISIBLE : View.INVISIBLE, close2);

        analytics.trackScreen("Outage information");

        // Slides the panel from its current position, normally hiddenY, up to 0 over 500 ms.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(root, "translationY", 0)
                .setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

        // An empty list shows the panel with no outage loaded; otherwise the first id is loaded.
        if (outageIds.size() > 0) showOutage(0, clickable);
    }


    final void showOutage(final int index, final boolean clickable) {
        if (getResources() == null) return;

        // Clear the selection on every page except the one holding the new outage
        final int page = index / 3;
        // pages is null until showOutages first runs, and its entries may be null; both cases are
        // skipped.
        if (pagerAdapter.pages != null) {
            for (int i = 0; i < pagerAdapter.pages.length; i++) {
                if (i != page && pagerAdapter.pages[i] != null) {
                    final OutagePageController controller = pagerAdapter.pages[i];
                    // Only slots that have an outage are reset, so a page holding one or two
                    // outages leaves its empty TextViews alone.
                    if (!CollectionUtils.isEmpty(controller.outages)) {
                        controller.outages.get(0).updateTextViewDrawable(controller.outage0, false);
                        if (controller.outages.size() > 1) {
                            controller.outages.get(1).updateTextViewDrawable(controller.outage1, false);
                        }
                        if (controller.outages.size() > 2) {
                            controller.outages.get(2).updateTextViewDrawable(controller.outage2, false);
                        }
                    }
                }
            }
        }

        // currentIndex changes before the request, so the share and notification handlers already
        // act on the new outage while it loads.
        currentIndex = index;
        final String outageId = incidentIds.get(index);

        // The outage is fetched on the io scheduler and handed on the main thread to
        // OutageResultConsumer, together with the same clickable flag and id.
        disposables.add(App.getInstance().getApiClient().getOutage(outageId, clickable)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new OutageResultConsumer(this, clickable, outageId)));
    }

    final void loadTimeline(boolean clickable, String outageId, NetworkOutage outage) {
        // A null outage leaves the current content in place.
        if (outage == null) return;

        bindOutage(outage);
        // Binding happens first so the panel shows what is at hand; when the timeline is not
        // marked as updated and the call came with clickable set, the outage is requested again
        // with clickable false, and TimelineUpdateConsumer handles the answer while ErrorConsumer
        // handles any failure.
        if (!outage.isTimelineUpdated() && clickable) {
            disposables.add(App.getInstance().getApiClient().getOutage(outageId, false)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new TimelineUpdateConsumer(this), new ErrorConsumer(this)));
        }
    }

    final void bindOutage(NetworkOutage outage) {
        if (getResources() != null) {
            // getTypeString needs Resources, so the type label is left unchanged when there are
            // none.
            detailType.setText(outage.getTypeString(getResources()));
        }
        ViewUtils.setVisible(outage.isResolved(), resolvedBanner);
        detailTitle.setFormattedText(R.string.outage_detail_title, outage.incidentId);
        detailPin.setImageResource(outage.getIconRes(true));
        affectedAreas.setText(outage.getLocationAddress());
        // Planned outages use the started, start and finish labels; unplanned outages use
        // reported, logged and restored. Both take dateRecorded as the first time.
        reportedTime.setFormattedText(outage.isPlanned() ? R.string.outage_detail_started : R.string.outage_detail_reported,
                DateFormatter.formatDateTime(outage.dateRecorded));
        timelineStart.setFormattedText(outage.isPlanned() ? R.string.start : R.string.logged,
                DateFormatter.formatDateTime(outage.dateRecorded));
        // A missing estimatedRestorationDate is shown as "-", here and in finishTime.
        timelineEnd.setFormattedText(outage.isPlanned() ? R.string.finish : R.string.restored,
                outage.estimatedRestorationDate == null ? "-" : DateFormatter.formatDateTime(outage.estimatedRestorationDate));
        elapsedTime.setText(outage.getElapsedTime());
        finishTime.setText(outage.estimatedRestorationDate == null ? "-" : DateFormatter.formatDateTime(outage.estimatedRestorationDate));
        workType.setText(outage.faultType);

        final int progress = outage.getProgressPercentage();
        // A negative percentage hides both the bar and its label; otherwise the value is drawn
        // against a maximum of 100, so 40 fills 40% of the bar.
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        ViewUtils.setVisible(progress >= 0, progressBar, progressText);

        // This setChecked fires onNoticeMe, which finds the switch matching the stored preference
        // and does nothing.
        noticeMe.setChecked(App.getInstance().getPreferences().hasOutageNotification(outage.incidentId));

        final List<Comment> timelines = outage.getTimelines();
        // The adapter's list is replaced with the outage's comments and sorted with
        // DateTimeRecordedComparator before the full refresh.
        timelineAdapter.items.clear();
        timelineAdapter.items.addAll(timelines);
        Collections.sort(timelineAdapter.items, DateTimeRecordedComparator.INSTANCE);
        timelineAdapter.notifyDataSetChanged();
    }

    /**
     * Without animation the panel jumps off-screen at once, as after first layout; with animation
     * it accelerates down to hiddenY over 400 ms.
     */
    final void hidePanel(final boolean animate) {
        if (!animate) {
            root.setTranslationY(hiddenY);
        } else {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(root, "translationY", hiddenY)
                    .setDuration(400);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Declining or dismissing the notification dialog needs no action, because the subscription
     * request has already been sent.
     */
    @Override
    public void onDialogDeclined(BaseDialogController dialog) {

    }

    /**
     * Confirming opens the app's system settings so that notifications can be turned on.
     */
    @Override
    public void onDialogConfirmed(BaseDialogController dialog) {
        App.getInstance().openAppSettings();
    }

    @Override
    public void onDialogHidden(BaseDialogController dialog) {

    }
}
