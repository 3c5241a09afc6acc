/*
 * Handles the end of LoadingButton's resize animation. If loading has already finished, it moves
 * straight to the done state; otherwise it spins the progress bar with an endless rotation and
 * checks the loading flag at each repeat. The done state reveals either the tick or the resubmit
 * label, fades out the spinner and grows the background to the parent's width. 400 ms after that
 * growth ends, it posts a LoadingButtonCallbackRunner.
 */
package nz.co.ralbevel.outages.ui.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.welveza.android.animation.SimpleAnimationListener;
import com.welveza.android.animation.SimpleAnimatorListener;

import nz.co.ralbevel.outagemanager.R;

public final class LoadingButtonEndListener extends SimpleAnimatorListener {

    final LoadingButton button;

    public LoadingButtonEndListener(final LoadingButton button) {
        super();
        this.button = button;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        if (!button.loading) {
            animateToDone();
        } else {
            // One full turn about the view's centre (0.5 of its width and height) every 800 ms,
            // repeated forever. Completion is therefore noticed only once per turn, up to 800 ms
            // after finishLoading.
            final RotateAnimation loading = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loading.setDuration(800);
            loading.setRepeatCount(Animation.INFINITE);
            loading.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public final void onAnimationRepeat(final Animation animation) {
                    // Checked only at a repeat, so finishing never cuts a turn short.
                    if (!button.loading) {
                        // Stop the loading spinner
                        button.progressBar.clearAnimation();
                        animateToDone();
                    }
                }
            });

            button.progressBar.startAnimation(loading);
        }
    }

    private void animateToDone() {

        // Switch from loading to done
        if (button.failed) {
            button.text.animate().alpha(1f).start();
            button.text.setText(R.string.resubmit);
        } else {
            button.done.animate().alpha(1f).start(); // show tick
        }

        button.progressBar.animate().alpha(0f).start(); // hide progress bar

        // Transform to full width
        final ValueAnimator resize = ValueAnimator.ofInt(button.background.getWidth(), ((View) button.background.getParent()).getWidth());
        resize.addUpdateListener(new LoadingButtonResizeListener(button));
        resize.addListener(new SimpleAnimatorListener() {
            @Override
            public final void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // The Handler uses the looper of the thread running this callback.
                new Handler().postDelayed(new LoadingButtonCallbackRunner(LoadingButtonEndListener.this), 400);
            }
        });
        resize.start();
    }
}
