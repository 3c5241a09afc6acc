/*
 * An update listener that sets the button background's layout width to every animated Integer
 * value and reapplies the params, so the background is resized on each frame. The animator must
 * supply Integer values for the cast to succeed.
 */
package nz.co.ralbevel.outages.ui.common;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class LoadingButtonWidthListener implements ValueAnimator.AnimatorUpdateListener {

    private final LoadingButton button;

    public LoadingButtonWidthListener(LoadingButton button) {

        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        ViewGroup.LayoutParams layoutParams = button.background.getLayoutParams();
        layoutParams.width = (Integer) animation.getAnimatedValue();
        button.background.setLayoutParams(layoutParams);
    }
}
