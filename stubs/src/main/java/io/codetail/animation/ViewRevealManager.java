// Stand-in for CircularReveal's ViewRevealManager: the library is not served by any registry here.
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.Property;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Reveals children of a RevealViewGroup where the platform has no circular reveal (before
 * Lollipop): while a child's reveal runs, the layout clips it to the current circle.
 */
public class ViewRevealManager {
    /** The radius of the circle that a reveal clips its view to. */
    public static final Property<RevealValues, Float> REVEAL =
            new Property<RevealValues, Float>(Float.class, "radius") {
                @Override
                public Float get(RevealValues values) {
                    return values.radius;
                }

                @Override
                public void set(RevealValues values, Float radius) {
                    values.radius = radius;
                    View parent = (View) values.target.getParent();
                    if (parent != null) {
                        parent.invalidate();
                    }
                }
            };

    /** The reveals that have been made and not yet finished, by the view they reveal. */
    final Map<View, RevealValues> targets = new HashMap<>();

    /**
     * @return true to use this manager's reveal even where the platform has one; never here
     */
    public boolean overrideNativeAnimator() {
        return false;
    }

    /**
     * Called by the layout before it draws a child: clips the canvas to the child's reveal circle
     * while its reveal runs.
     *
     * @return whether the canvas was clipped
     */
    public boolean transform(Canvas canvas, View child) {
        RevealValues values = targets.get(child);
        if (values == null || !values.clipping) {
            return false;
        }
        values.path.reset();
        values.path.addCircle(child.getX() + values.centerX, child.getY() + values.centerY,
                values.radius, Path.Direction.CW);
        canvas.clipPath(values.path);
        return true;
    }

    /**
     * One reveal of a view: its centre in the view's coordinates and its radii.
     */
    public static final class RevealValues {
        final int centerX;
        final int centerY;
        final float startRadius;
        final float endRadius;
        final View target;
        final Path path = new Path();
        float radius;
        boolean clipping;

        public RevealValues(View target, int centerX, int centerY, float startRadius, float endRadius) {
            this.target = target;
            this.centerX = centerX;
            this.centerY = centerY;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
            radius = startRadius;
        }
    }

    /**
     * Clips the revealed view while the reveal animator runs, and forgets the reveal at its end.
     */
    static final class ClipListener extends AnimatorListenerAdapter {
        private final ViewRevealManager manager;

        ClipListener(ViewRevealManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            values(animation).clipping = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            RevealValues values = values(animation);
            values.clipping = false;
            manager.targets.remove(values.target);
            values.target.invalidate();
        }

        private static RevealValues values(Animator animation) {
            return (RevealValues) ((ObjectAnimator) animation).getTarget();
        }
    }

    /**
     * Draws the revealed view in software while the reveal runs, since older hardware drawing
     * cannot clip to a path, and then restores its layer type.
     */
    static final class ChangeViewLayerTypeAdapter extends AnimatorListenerAdapter {
        private final RevealValues values;
        private int layerType;

        ChangeViewLayerTypeAdapter(RevealValues values) {
            this.values = values;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            layerType = values.target.getLayerType();
            values.target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            values.target.setLayerType(layerType, null);
        }
    }
}
