/*
 * An animator update listener that writes each animated Integer into the width of the button
 * background's layout params and applies them again. The animator must produce Integer values,
 * otherwise the cast fails.
 */
package nz.co.ralbevel.outages.ui.common;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class LoadingButtonResizeListener implements ValueAnimator.AnimatorUpdateListener {

    private final LoadingButton button;

    LoadingButtonResizeListener(LoadingButton button) {

        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        ViewGroup.LayoutParams layoutParams = button.background.getLayoutParams();
        layoutParams.width = (Integer) animation.getAnimatedValue();
        button.background.setLayoutParams(layoutParams);
    }
}
