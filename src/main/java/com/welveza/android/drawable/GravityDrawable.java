/*
 * Wraps another drawable and draws it shifted toward an edge chosen by Android Gravity flags,
 * leaving it in place along an axis with no edge set. Bounds are mirrored into the wrapped
 * drawable, and the other Drawable properties shown are forwarded to it. Its invalidate and
 * schedule requests are relayed upward with the wrapper as source. In draw, the translation is
 * computed from the canvas size and the wrapped drawable's intrinsic size, cached until the canvas
 * size changes, and applied inside a save/restore pair.
 */
package com.welveza.android.drawable;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public final class GravityDrawable extends Drawable {

    /**
     * Every delegated property below reads and writes this drawable, so state set through the
     * wrapper lives here.
     */
    public final Drawable drawable;

    /**
     * Split into vertical and horizontal parts in draw. gravityOffset is the inset, in canvas
     * units, from the chosen edge.
     */
    private int gravity;
    private int gravityOffset;

    /**
     * Translation from the last recomputation in draw, reused while the canvas size stays the
     * same.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Canvas size the cached offsets belong to. Both start at 0, so a 0 by 0 canvas never triggers
     * a recomputation and draws with zero offset.
     */
    private int height;
    private int width;

    /**
     * The wrapped drawable holds its callback only weakly, so this reference keeps it alive.
     */
    private final Callback wrappedCallback;

    public GravityDrawable(Drawable drawable, int gravity, int gravityOffset) {
        this.drawable = drawable;
        this.gravity = gravity;
        this.gravityOffset = gravityOffset;
        // Reports the wrapper, not the wrapped drawable, to the wrapper's own callback, so
        // invalidations and scheduled frames from the wrapped drawable reach whatever holds the
        // wrapper. With no callback set on the wrapper they are dropped.
        this.drawable.setCallback(wrappedCallback = new Callback() {
            @Override
            public final void invalidateDrawable(Drawable who) {
                Callback cb = getCallback();
                if (cb != null) {
                    cb.invalidateDrawable(GravityDrawable.this);
                }
            }

            @Override
            public final void scheduleDrawable(Drawable who, Runnable what, long when) {
                Callback cb = getCallback();
                if (cb != null) {
                    cb.scheduleDrawable(GravityDrawable.this, what, when);
                }
            }

            @Override
            public final void unscheduleDrawable(Drawable who, Runnable what) {
                Callback cb = getCallback();
                if (cb != null) {
                    cb.unscheduleDrawable(GravityDrawable.this, what);
                }
            }
        });
        // Starts the wrapper at the wrapped drawable's current bounds, so both report the same
        // rectangle.
        setBounds(this.drawable.getBounds());
    }

    /**
     * Specify a bounding rectangle for the Drawable. This is where the drawable will draw when
     * its draw() method is called.
     */
    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        // Both overloads give the wrapper and the wrapped drawable the same rectangle; draw
        // depends on this because it draws the wrapped drawable directly.
        super.setBounds(left, top, right, bottom);
        drawable.setBounds(left, top, right, bottom);
    }

    @Override
    public final void setBounds(Rect bounds) {
        super.setBounds(bounds);
        drawable.setBounds(bounds);
    }

    /**
     * Return a rectangle with the dirty bounds of the wrapped Drawable.
     */
    @TargetApi(21)
    @Override
    public final Rect getDirtyBounds() {
        return drawable.getDirtyBounds();
    }

    /////////////////////////////////////////////////////////////
    //  Properties
    /////////////////////////////////////////////////////////////

    @Override
    public final int getChangingConfigurations() {
        // From here on, each property method forwards to the wrapped drawable and returns its
        // result unchanged.
        return drawable.getChangingConfigurations();
    }

    @Override
    public final void setChangingConfigurations(int configs) {
        drawable.setChangingConfigurations(configs);
    }

    @TargetApi(23)
    @Override
    public final boolean isFilterBitmap() {
        return drawable.isFilterBitmap();
    }

    @Override
    public final void setFilterBitmap(boolean filter) {
        drawable.setFilterBitmap(filter);
    }

    @TargetApi(23)
    @Override
    public final int getLayoutDirection() {
        return drawable.getLayoutDirection();
    }

    @TargetApi(23)
    @Override
    public final boolean onLayoutDirectionChanged(int layoutDirection) {
        return drawable.onLayoutDirectionChanged(layoutDirection);
    }

    @TargetApi(19)
    @Override
    public final int getAlpha() {
        return drawable.getAlpha();
    }

    @Override
    public final void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(int color, PorterDuff.Mode mode) {
        drawable.setColorFilter(color, mode);
    }

    @TargetApi(21)
    @Override
    public final void setTint(int tintColor) {
        drawable.setTint(tintColor);
    }

    @TargetApi(21)
    @Override
    public final void setTintList(ColorStateList tint) {
        drawable.setTintList(tint);
    }

    @TargetApi(21)
    @Override
    public final void setTintMode(PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    @TargetApi(21)
    @Override
    public final ColorFilter getColorFilter() {
        return drawable.getColorFilter();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @TargetApi(21)
    @Override
    public final void setHotspot(float x, float y) {
        drawable.setHotspot(x, y);
    }

    @Override
    public final void clearColorFilter() {
        drawable.clearColorFilter();
    }

    @TargetApi(21)
    @Override
    public final void setHotspotBounds(int left, int top, int right, int bottom) {
        drawable.setHotspotBounds(left, top, right, bottom);
    }

    @TargetApi(23)
    @Override
    public final void getHotspotBounds(Rect outRect) {
        drawable.getHotspotBounds(outRect);
    }

    @Override
    public final boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    public final boolean setState(int[] stateSet) {
        return drawable.setState(stateSet);
    }

    @Override
    public final int[] getState() {
        return drawable.getState();
    }

    @Override
    public final void jumpToCurrentState() {
        drawable.jumpToCurrentState();
    }

    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        return drawable.setVisible(visible, restart);
    }

    @Override
    public final Drawable getCurrent() {
        return drawable.getCurrent();
    }

    @TargetApi(19)
    @Override
    public final boolean isAutoMirrored() {
        return drawable.isAutoMirrored();
    }

    @TargetApi(19)
    @Override
    public final void setAutoMirrored(boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }

    @TargetApi(21)
    @Override
    public final void applyTheme(Resources.Theme t) {
        drawable.applyTheme(t);
    }

    @TargetApi(21)
    @Override
    public final boolean canApplyTheme() {
        return drawable.canApplyTheme();
    }

    /////////////////////////////////////////////////////////////
    //  Informational
    /////////////////////////////////////////////////////////////

    @Override
    public final int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public final Region getTransparentRegion() {
        return drawable.getTransparentRegion();
    }

    @Override
    public final int getIntrinsicHeight() {
        // The same intrinsic sizes feed the offset computation in draw.
        return drawable.getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public final boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    @TargetApi(21)
    @Override
    public final void getOutline(Outline outline) {
        drawable.getOutline(outline);
    }

    /////////////////////////////////////////////////////////////
    //  Operational
    /////////////////////////////////////////////////////////////

    @Override
    public final void draw(Canvas canvas) {
        // The saved state is restored after drawing, so the translation does not affect anything
        // drawn later on the same canvas.
        canvas.save();
        // Offsets are only recomputed when the canvas size changes
        if (canvas.getHeight() != height || canvas.getWidth() != width) {
            height = canvas.getHeight();
            width = canvas.getWidth();
            // Each axis is resolved separately. A value other than TOP/BOTTOM or LEFT/RIGHT, such
            // as CENTER, leaves that axis at offset 0.
            final int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            final int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            final float centerY = height / (float) 2;
            final float centerX = width / (float) 2;
            final float halfIntrinsicHeight = drawable.getIntrinsicHeight() / (float) 2;
            final float halfIntrinsicWidth = drawable.getIntrinsicWidth() / (float) 2;

            // The formulas shift a drawable centered on the canvas to an edge plus gravityOffset.
            // With canvas height 100, intrinsic height 20 and gravityOffset 4, TOP gives -(50 -
            // 10) + 4 = -36, moving 40..60 to 4..24. BOTTOM gives 50 - 10 - 4 = 36, moving it to
            // 76..96.
            if (vGravity == Gravity.TOP)
                offsetY = 0 - (centerY - halfIntrinsicHeight) + gravityOffset;
            else if (vGravity == Gravity.BOTTOM)
                offsetY = centerY - halfIntrinsicHeight - gravityOffset;
            else
                offsetY = 0;

            // Same formulas on the horizontal axis, using width and intrinsic width.
            if (hGravity == Gravity.LEFT)
                offsetX = 0 - (centerX - halfIntrinsicWidth) + gravityOffset;
            else if (hGravity == Gravity.RIGHT)
                offsetX = centerX - halfIntrinsicWidth - gravityOffset;
            else
                offsetX = 0;
        }
        // The cached offsets apply on every draw, including draws where the size did not change.
        canvas.translate(offsetX, offsetY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
