package io.codetail.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Builds a circular reveal animator for a view whose parent is a RevealViewGroup.
 */
public final class b_2 {

    private static final boolean a = Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.LOLLIPOP;

    public static Animator a(final View animatingView,
                             final int cx, final int cy,
                             final float startRadius, final float endRadius) {

        // Any other parent throws IllegalArgumentException before an animator is built.
        if (!(animatingView.getParent() instanceof RevealViewGroup)) {
            throw new IllegalArgumentException("Parent must be instance of RevealViewGroup");
        }

        final RevealViewGroup revealViewGroup =
                (RevealViewGroup) animatingView.getParent();

        final ViewRevealManager viewRevealManager = revealViewGroup.getViewRevealManager();
        ViewRevealManager.a();
        final Animator animator;

        // Lollipop and later use the platform reveal and leave the manager's map and listeners
        // untouched.
        if (a) {
            animator = ViewAnimationUtils.createCircularReveal(animatingView,
                    cx, cy, startRadius, endRadius);

        } else {
            final ViewRevealManager.c_2 revealState =
                    new ViewRevealManager.c_2(animatingView, cx, cy, startRadius, endRadius);

            animator = ObjectAnimator.ofFloat(revealState,
                    ViewRevealManager.a, revealState.c, revealState.d);
            animator.addListener(new ViewRevealManager$1(viewRevealManager));

            // Only the older path records the reveal state in the manager's map.
            viewRevealManager.b.put(revealState.g, revealState);

            // This extra listener is added only when the view is not already on a software layer.
            if (View.LAYER_TYPE_SOFTWARE != animatingView.getLayerType()) {
                animator.addListener(new ViewRevealManager.a_2(revealState));
            }
        }

        return animator;
    }
}
