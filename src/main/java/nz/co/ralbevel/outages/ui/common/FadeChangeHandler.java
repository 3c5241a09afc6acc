/*
 * A Conductor animator change handler that fades only the view that is moving. The pushed view
 * fades in from 0 to 1, and on pop the leaving view fades out from 1 to 0. The view underneath is
 * never animated.
 */
package nz.co.ralbevel.outages.ui.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class FadeChangeHandler extends com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler {

    public FadeChangeHandler() {

        // false tells AnimatorChangeHandler not to remove the from view on push, so the screen
        // below stays visible behind the pushed view.
        super(false);
    }

    @Override
    protected final Animator getAnimator(final ViewGroup container,
                                         final View from,
                               final View to,
                               boolean isPush,
                               boolean toAddedToContainer) {

        AnimatorSet animator = new AnimatorSet();

        if (to != null && toAddedToContainer && isPush) {

            animator.play(ObjectAnimator.ofFloat(to, View.ALPHA, 0, 1));
        }

        if (from != null && !isPush) {

            animator.play(ObjectAnimator.ofFloat(from, View.ALPHA, 1, 0));
        }

        // When neither condition holds, for example a push whose to view was not newly added, the
        // set is empty.
        return animator;
    }

    @Override
    protected final void resetFromView(final View view) {

        // Restores full opacity so a view faded out on pop shows normally if it is used again.
        view.setAlpha(1f);
    }
}
