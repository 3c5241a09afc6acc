/*
 * Custom button whose layout holds a background, a label, a spinner and a tick. startLoading sets
 * the loading state and starts a resize animation whose end is handled by
 * LoadingButtonEndListener. That listener keeps reading loading and failed. finishLoading only
 * changes those flags, so the change is picked up at the next animation end or spinner repeat.
 */
package nz.co.ralbevel.outages.ui.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

/**
 * Loading button that displays one of four states: normal, loading, success and failure
 */
public class LoadingButton extends FrameLayout {

    /**
     * True from startLoading until finishLoading; LoadingButtonEndListener reads it to choose
     * between spinning and finishing.
     */
    public boolean loading;
    /**
     * Picks the ending: true brings the label back as resubmit, false shows the tick.
     */
    boolean failed;
    @BindView(R.id.loading_button_bg)
    public View background;
    @BindView(R.id.loading_button_text)
    public TextView text;
    @BindView(R.id.loading_button_loading)
    public ProgressBar progressBar;
    @BindView(R.id.loading_button_done)
    ImageView done;
    LoadingButtonCallback callback;

    public LoadingButton(final Context context) {
        this(context, null);
    }

    public LoadingButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this FrameLayout itself before binding, so the bound views
        // are its own children.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.loading_button, this));

        // Apply a color tint to the loading indicator
        progressBar.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
    }

    public void setCallback(final LoadingButtonCallback callback) {
        this.callback = callback;
    }

    public void setText(final int resId) {
        text.setText(resId);
    }

    /**
     * Hides the text and the tick, shows the spinner and shrinks the background to a circle. When
     * the shrink ends, LoadingButtonEndListener spins until finishLoading is called.
     */
    public final void startLoading() {
        loading = true;
        failed = false;
        text.animate().alpha(0f).start();
        done.setAlpha(0f);
        progressBar.setAlpha(1f);

        // Animates an int from the current width to the height, for example 300 to 48 for a 300 by
        // 48 background; each value goes to LoadingButtonWidthListener.
        final ValueAnimator resize = ValueAnimator.ofInt(background.getWidth(), background.getHeight());
        resize.addUpdateListener(new LoadingButtonWidthListener(this));
        resize.addListener(new LoadingButtonEndListener(this));
        resize.start();
    }

    /**
     * Only records the outcome and redraws nothing. Called before the resize ends, it makes the
     * end listener go straight to the done state; called later, it is seen at the next spinner
     * repeat.
     */
    public final void finishLoading(final boolean failed) {
        loading = false;
        this.failed = failed;
    }
}
