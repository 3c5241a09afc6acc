/*
 * Side menu of the main screen: it shows and hides its panel with a circular reveal plus a
 * staggered scale of each content child, and turns item clicks into actions. Most actions open a
 * screen in the parent MainController, open a link or dial a number, then close the menu. The
 * feedback item hides the menu first and, through a callable run at the end of the animation, asks
 * the survey library for a survey. Without a survey instance it shows a generic error dialog,
 * whose confirmation retries the survey or clicks feedback again.
 */
package nz.co.ralbevel.outages.ui.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.Logger;
import com.welveza.android.compound.IntentUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.TextView;
import com.qualtrics.digital.Qualtrics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.codetail.animation.ViewAnimationUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.common.DialogListener;
import nz.co.ralbevel.outages.ui.common.GenericErrorDialog;
import nz.co.ralbevel.outages.ui.favourite.FavouriteController;
import nz.co.ralbevel.outages.ui.map.MapController;
import nz.co.ralbevel.outages.ui.webview.WebviewController;

/**
 * Dialog callbacks arrive through DialogListener; they drive the feedback retry and the map
 * snapshot cleanup.
 */
public class MenuController extends BaseController implements DialogListener {

  @BindView(R.id.menu_root)
  FrameLayout root;

  @BindView(R.id.menu_content)
  LinearLayoutCompat content;

  @BindView(R.id.menu_close)
  View closeButton;

  @BindView(R.id.menu_logo)
  View logo;

  @BindView(R.id.menu_feedback)
  View feedbackButton;

  @BindView(R.id.menu_version)
  TextView version;

  /**
   * Used only for the feedback button, attached in onAttach; it hides the menu and defers the
   * feedback start to the animation's end callback.
   */
  private final ViewUtils.ThrottledClickListener hideMenuListener = new ViewUtils.ThrottledClickListener() {
    @Override
    public void onThrottledClick() {
      animateVisibility(false, new MenuCloseCallable(MenuController.this));
    }
  };

  // Runs once the menu is hidden: shows a survey if one applies, otherwise the error dialog.
  static void startFeedback(MenuController controller) {
    Activity activity = controller.getActivity();
    if (activity != null) {
      // True only means a survey instance existed and targeting was requested, not that a survey
      // was shown.
      boolean qualtricsStarted = controller.triggerSurvey(activity);

      // With no survey, a map controller shows the error dialog once its map snapshot is up. Without
      // one, the dialog is shown at once.
      if (!qualtricsStarted) {
        final MapController mapController;
        if (controller.getParentController() instanceof MainController) {
          mapController = ((MainController) controller.getParentController()).getMapController();
          if (mapController != null) {
            // The dialog waits until showSnapshot runs its callback; onDialogHidden later calls
            // hideSnapshot to undo it.
            mapController.showSnapshot(() -> controller.showDialog(GenericErrorDialog.newInstance()));
          } else {
            controller.showDialog(GenericErrorDialog.newInstance());
          }
        } else {
          controller.showDialog(GenericErrorDialog.newInstance());
        }
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.controller_menu;
  }

  @Override
  protected void onViewBound() {
    super.onViewBound();

    String versionName = "2.5.3";

    version.setFormattedText(R.string.menu_app_version, versionName);

  }

  @Override
  protected void onAttach(View view) {
    super.onAttach(view);

    // Disable qualtrics if android api < 17
    int currentapiVersion = Build.VERSION.SDK_INT;
    // JELLY_BEAN is API 16, so feedback is offered from API 17 upward.
    if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN) {
      ViewUtils.setVisibility(View.VISIBLE, feedbackButton);
      feedbackButton.setOnClickListener(hideMenuListener);
    } else {
      // Removing the view, not just hiding it, also takes it out of the child count that
      // buildChildAnimator staggers over.
      content.removeView(feedbackButton);
    }

  }

  @Override
  public void onDialogConfirmed(BaseDialogController dialog) {
    // feedbackButton may be null because the binding looks it up without requiring it.
    if ((dialog instanceof GenericErrorDialog) && feedbackButton != null) {
      if (!triggerSurvey(feedbackButton.getContext())) {
        // performClick reruns the hide-then-feedback flow through hideMenuListener.
        feedbackButton.performClick();
      }
    }
  }

  @Override
  public void onDialogDeclined(BaseDialogController dialog) {
  }

  @Override
  public void onDialogHidden(BaseDialogController dialog) {
    // Runs for any hidden dialog; it undoes the map snapshot that startFeedback may have shown.
    if (getParentController() instanceof MainController) {
      MapController mapController = ((MainController) getParentController()).getMapController();
      if (null != mapController) {
        mapController.hideSnapshot();
      }
    }
  }

  @OnClick
  void onClose() {
    // Only a visible menu is animated closed, so the many actions that call onClose don't replay
    // the hide on a menu already gone.
    if (root.getVisibility() == View.VISIBLE) {
      animateVisibility(false, null);
    }
  }


  @OnClick
  void onRootClick() {
    onClose();
  }

  @OnClick
  void onReport() {
    if (ViewUtils.isClickAllowed()) {
      // The storm mode result decides which report screen opens, through MenuStormHandler or
      // MenuStormErrorHandler; results are observed on the main thread because both push
      // controllers.
      App.getInstance().getApiClient()
          .getStormMode()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new MenuStormHandler(this), new MenuStormErrorHandler(this));

    }
  }

  @OnClick
  void onFavourite() {
    if (ViewUtils.isClickAllowed()) {
      openScreen(new FavouriteController());
    }
  }

  @OnClick
  void onHelp() {
    if (ViewUtils.isClickAllowed()) {
      openScreen(WebviewController.newInstance(R.string.help_title, R.string.help_url));
    }
  }

  @OnClick
  void onTwitter() {
    if (ViewUtils.isClickAllowed()) {
      openUrl("https://microblog.example/utility");
      analytics.trackEvent("Social - twitter");
    }
  }

  @OnClick
  void onFacebook() {
    if (ViewUtils.isClickAllowed()) {
      openUrl("https://social.example/utility/");
      analytics.trackEvent("Social - facebook");
    }
  }

  @OnClick
  void onCall() {
    if (ViewUtils.isClickAllowed()) {
      analytics.trackEvent("Call us - nav");
      // The number comes from a string resource; the menu closes right after dial is called.
      IntentUtils.dial(App.getInstance(), getString(R.string.vector_phone_number));
      onClose();
    }
  }

  @OnClick
  void onTerms() {
    if (ViewUtils.isClickAllowed()) {
      openScreen(
          WebviewController.newInstance(R.string.terms_title, R.string.terms_url)
      );
    }
  }


  /**
   * Plays the reveal and child animations together for 500 ms; when showing, root is made visible
   * before the start so the reveal is seen. Example: a 48 px icon gives startRadius 24, and
   * content of 300 by 600 px gives 276 and 576, so the circle grows to or shrinks from about 638.7
   * px around point (24, 24).
   */
  final void animateVisibility(boolean visible, Callable<Void> callback) {
    final Animator circularReveal;
    // Without resources the radius can't be computed, so an empty ValueAnimator takes the reveal's
    // place and only the children animate.
    if (getResources() == null) {
      Logger.error();
      circularReveal = new ValueAnimator();
    } else {
      int menuIconSize = getResources().getDimensionPixelOffset(R.dimen.menu_icon_size);
      int startRadius = menuIconSize / 2;
      int menuWidth = content.getWidth() - startRadius;
      int menuHeight = content.getHeight() - startRadius;

      float end = (float) Math.hypot(menuWidth, menuHeight);

      circularReveal = ViewAnimationUtils.createCircularReveal(content,
          startRadius, startRadius,
          visible ? 0 : end, visible ? end : 0);

      circularReveal.setDuration(500L);
    }
    Animator childAnimator = buildChildAnimator(visible);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(500L);
    animatorSet.playTogether(circularReveal, childAnimator);
    animatorSet.setInterpolator(new AccelerateInterpolator());

    if (visible) {
      ViewUtils.setVisibility(View.VISIBLE, root);
    }

    // A delayed task is needed when hiding, to set root GONE, or when a callback must run; showing
    // with no callback needs none.
    if (!visible || callback != null) {
      root.postDelayed(
          new MenuHideRunnable(this, visible, callback),
          490L);
    }

    animatorSet.start();
  }

  /**
   * Each child scales from 0 to 1 when showing or from 1 to 0 when hiding, in slices of 500 ms
   * staggered by index. content must have at least one child, since 500 / count divides by zero
   * otherwise.
   */
  private Animator buildChildAnimator(boolean visible) {
    float start;
    float end;
    int count = content.getChildCount();
    List<Animator> animators = new ArrayList<>(count);

    start = visible ? 0 : 1;
    end = visible ? 1 : 0;

    // Integer division: 5 children give 100 ms each, child 3 starting at 300 ms; 3 children give
    // 166 ms, so the last ends at 498 ms.
    long duration = 500 / count;
    for (int i = 0; i < count; i++) {
      View child = content.getChildAt(i);
      AnimatorSet childAnimatorSet = new AnimatorSet();
      childAnimatorSet.playTogether(
          ObjectAnimator.ofFloat(child, View.SCALE_X, start, end),
          ObjectAnimator.ofFloat(child, View.SCALE_Y, start, end));
      childAnimatorSet.setStartDelay(i * duration);
      childAnimatorSet.setDuration(duration);
      animators.add(childAnimatorSet);
    }

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(animators);

    return animatorSet;
  }

  /**
   * A missing handler for the link is only logged; the menu closes either way.
   */
  private void openUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.error(e.getMessage(), e);
    }
    onClose();
  }

  /**
   * Whether a survey actually appears is left to SurveyPromptCallback. context must belong to this
   * app, as its application context is cast to App.
   */
  private boolean triggerSurvey(Context context) {
    SurveyPromptCallback callback;
    boolean result = false;
    callback = new SurveyPromptCallback(this, context);
    Qualtrics qualtrics = ((App) context.getApplicationContext()).getQualtrics();
    if (qualtrics != null) {
      qualtrics.evaluateTargetingLogic(callback);
      result = true;
    }

    return result;
  }

  /**
   * getParentController() is cast to MainController. With no target the screen is dropped, but the menu
   * still closes.
   */
  final void openScreen(BaseController controller) {
    // When non-null the parent must be a MainController, or the cast throws.
    if (null != getParentController()) {
      ((MainController) getParentController()).pushController(controller);
    }
    onClose();
  }
}
