package nz.co.ralbevel.outages.ui.common;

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
     * Read by LoadingButtonEndListener to choose between spinning and showing done or failed.
     */
    public boolean loading;
    boolean failed;
    @BindView
    public View background;
    @BindView
    public TextView text;
    @BindView
    public ProgressBar progressBar;
    @BindView
    ImageView done;
    LoadingButtonCallback callback;

    public LoadingButton(final Context context) {
        this(context, null);
    }

    public LoadingButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingButton(final Context context, final AttributeSet attrs, final int pos) {
        super(context, attrs, pos);

        // Inflates with attach, so the layout's views become children of this frame before
        // binding.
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
     * Only sets flags. The spinner checks them on its next repeat, so the change shows within one
     * 800 ms turn.
     */
    public final void finishLoading(final boolean failed) {
        loading = false;
        this.failed = failed;
    }
}
