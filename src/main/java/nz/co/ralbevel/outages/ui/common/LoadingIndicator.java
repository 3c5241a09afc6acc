/*
 * A refresh button made of a rotating arrow and a white-tinted spinner that starts out hidden. A
 * tap, ignored while the spinner is visible, starts the arrow turning and calls onRefresh on the
 * callback. The arrow keeps turning until other code sets active to true. At the next repeat it
 * stops and onSpinnerFinished is called. LoadingIndicator_ViewBinding fills in arrow and spinner,
 * and its unbind sets them to null.
 */
package nz.co.ralbevel.outages.ui.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welveza.android.Logger;
import com.welveza.android.animation.SimpleAnimationListener;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.ImageView;

import nz.co.ralbevel.outagemanager.R;

public class LoadingIndicator extends FrameLayout {

    @BindView(R.id.loading_arrow)
    ImageView arrow;

    @BindView(R.id.loading_spinner)
    ProgressBar spinner;

    private LoadingIndicatorCallback callback;

    /**
     * Set to true by other code to ask the arrow to stop; startArrowRotation resets it to false.
     */
    public boolean active;

    public LoadingIndicator(Context context) {

        // The one- and two-argument constructors chain down with null attrs and a zero default
        // style.
        this(context, null);
    }

    public LoadingIndicator(Context context,
                            AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public LoadingIndicator(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout's children to this view and returns
        // this view, which is then bound.
        View root = LayoutInflater.from(context).inflate(R.layout.loading_indicator, this);
        ButterKnife.bind(this, root);

        final Drawable drawable = spinner.getIndeterminateDrawable();
        // SRC_IN keeps the drawable's shape and alpha and replaces its color with white.
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        ViewUtils.setVisible(false, spinner);
        ViewUtils.setVisible(true, arrow);
    }

    @OnClick
    void refresh() {

        // Taps while the spinner is showing do nothing.
        if (spinner.getVisibility() != View.VISIBLE) {

            startArrowRotation();

            if (callback != null) {

                callback.onRefresh();
            } else {

                LoadingIndicator.class.getSimpleName();
                Logger.warn();
            }
        }
    }

    public void setCallback(LoadingIndicatorCallback callback) {

        this.callback = callback;
    }

    public final void startArrowRotation() {

        ViewUtils.setVisible(false, spinner);
        ViewUtils.setVisible(true, arrow);

        // Reset first so that a true value left from an earlier rotation cannot stop this one at
        // its first repeat.
        active = false;

        // One full turn around the view's center every 800 ms at constant speed, repeating until
        // cleared.
        RotateAnimation arrowAnimation = new RotateAnimation(
                0, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        arrowAnimation.setDuration(800);
        arrowAnimation.setRepeatCount(Animation.INFINITE);
        arrowAnimation.setInterpolator(new LinearInterpolator());

        arrow.startAnimation(arrowAnimation);

        arrowAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {

                // The stop is checked only at repeat boundaries, so a turn always completes; if
                // active becomes true 300 ms into a turn, the arrow stops about 500 ms later.
                if (active) {

                    // arrow is null once the view binding has been unbound.
                    if (arrow != null) {

                        arrow.clearAnimation();
                    }

                    if (callback != null) {

                        callback.onSpinnerFinished();
                    }
                }
            }
        });
    }
}
