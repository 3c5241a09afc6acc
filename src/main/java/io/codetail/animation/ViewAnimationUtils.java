/*
 * Builds a circular-reveal animator for a view whose parent is a RevealViewGroup. On Lollipop and
 * later it hands off to the platform's own animator. On older versions it animates a RevealValues
 * object that is registered in the parent's ViewRevealManager targets map, with a clip listener
 * attached. overrideNativeAnimator is called on the manager in both branches before the animator
 * is made.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

public final class ViewAnimationUtils {

    /**
     * Read once when the class loads. API 21 is the first level with the platform circular reveal.
     */
    private static final boolean LOLLIPOP_PLUS = Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.LOLLIPOP;

    public static Animator createCircularReveal(final View animatingView,
                             final int cx, final int cy,
                             final float startRadius, final float endRadius) {

        // The reveal manager comes from the parent, so any other parent rejects the call before
        // state is touched. A detached view (null parent) also fails this instanceof check.
        if (!(animatingView.getParent() instanceof RevealViewGroup)) {
            throw new IllegalArgumentException("Parent must be instance of RevealViewGroup");
        }

        final RevealViewGroup revealViewGroup =
                (RevealViewGroup) animatingView.getParent();

        final ViewRevealManager viewRevealManager = revealViewGroup.getViewRevealManager();
        viewRevealManager.overrideNativeAnimator();
        final Animator animator;

        if (LOLLIPOP_PLUS) {
            animator = android.view.ViewAnimationUtils.createCircularReveal(animatingView,
                    cx, cy, startRadius, endRadius);

        } else {
            final ViewRevealManager.RevealValues revealState =
                    new ViewRevealManager.RevealValues(animatingView, cx, cy, startRadius, endRadius);

            animator = ObjectAnimator.ofFloat(revealState,
                    ViewRevealManager.REVEAL, revealState.startRadius, revealState.endRadius);
            animator.addListener(new ViewRevealManager.ClipListener(viewRevealManager));

            // Entries are keyed by the target view, so starting a second reveal on the same view
            // replaces its earlier entry.
            viewRevealManager.targets.put(revealState.target, revealState);

            // Only views not already on a software layer get the ChangeViewLayerTypeAdapter
            // listener.
            if (View.LAYER_TYPE_SOFTWARE != animatingView.getLayerType()) {
                animator.addListener(new ViewRevealManager.ChangeViewLayerTypeAdapter(revealState));
            }
        }

        return animator;
    }
}
