/*
 * A touch listener for TextViews that turns taps on compound drawables into left and right click
 * callbacks. ACTION_DOWN hit-tests the left, top, right and bottom drawables in that order and
 * claims the gesture only if one was hit; ACTION_UP fires the callback if it lands on that same
 * drawable. Hit areas are rebuilt on every event from the view's size, padding and drawable
 * bounds, widened by drawablePadding.
 */
package com.welveza.android.widget.autofit;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welveza.android.compound.ViewUtils;

public final class DrawableTouchListener implements View.OnTouchListener {
    public interface DrawableClickListener {
        void onLeftClick();

        void onRightClick();
    }

    private final DrawableClickListener callback;
    /**
     * -1 means no drawable is pressed; 0 to 3 are left, top, right and bottom.
     */
    private int pressedIndex = -1;
    /**
     * Grows each hit area outward by this many pixels on every side.
     */
    public int drawablePadding = 0;

    public DrawableTouchListener(DrawableClickListener listener) {
        this.callback = listener;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v instanceof TextView) {
            final TextView textView = (TextView) v;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pressedIndex = -1;
                    if (isInside(event, getDrawableBounds(textView, 0))) {
                        pressedIndex = 0;
                    } else if (isInside(event, getDrawableBounds(textView, 1))) {
                        pressedIndex = 1;
                    } else if (isInside(event, getDrawableBounds(textView, 2))) {
                        pressedIndex = 2;
                    } else if (isInside(event, getDrawableBounds(textView, 3))) {
                        pressedIndex = 3;
                    }
                    // Returning false for a miss leaves the gesture to the view's normal handling.
                    return pressedIndex != -1;
                case MotionEvent.ACTION_UP:
                    if (pressedIndex != -1 && isInside(event, getDrawableBounds(textView, pressedIndex))) {
                        // Top (1) and bottom (3) taps are still consumed but have no callback.
                        switch (pressedIndex) {
                            case 0:
                                callback.onLeftClick();
                                break;
                            case 2:
                                callback.onRightClick();
                                break;
                        }

                        return true;
                    } else {
                        return false;
                    }
                case MotionEvent.ACTION_CANCEL:
                    pressedIndex = -1;
                    return false;
            }
        }

        // Also reached for non-TextView views and for other actions such as ACTION_MOVE.
        return false;
    }

    private static boolean isInside(MotionEvent event, Rect bounds) {
        // A null rect means that side has no drawable, so it can never be hit.
        if (bounds == null) {
            return false;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        return bounds.contains(x, y);
    }

    private Rect getDrawableBounds(TextView textView, int index) {
        Drawable drawable = null;
        switch (index) {
            case 0:
                drawable = ViewUtils.getLeftDrawable(textView);
                break;
            case 1:
                drawable = ViewUtils.getTopDrawable(textView);
                break;
            case 2:
                drawable = ViewUtils.getRightDrawable(textView);
                break;
            case 3:
                drawable = ViewUtils.getBottomDrawable(textView);
                break;
        }

        if (drawable != null) {
            final Rect bounds = drawable.getBounds();
            final int left, top;

            // Left and right sit at the top padding edge, top is centred horizontally, and bottom
            // is centred against the bottom padding. Example: width 300, right padding 10 and a
            // 24-wide drawable give left 266.
            switch (index) {
                case 0:
                    left = textView.getPaddingLeft();
                    top = textView.getPaddingTop();
                    break;
                case 1:
                    left = textView.getWidth() / 2 - bounds.width() / 2;
                    top = textView.getPaddingTop();
                    break;
                case 2:
                    left = textView.getWidth() - textView.getPaddingRight() - bounds.width();
                    top = textView.getPaddingTop();
                    break;
                case 3:
                    left = textView.getWidth() / 2 - bounds.width() / 2;
                    top = textView.getHeight() - textView.getPaddingBottom() - bounds.height();
                    break;
                default:
                    return null;
            }

            // Only the width and height of the drawable's own bounds are used, so a drawable whose
            // bounds were never set yields an empty area.
            Rect r = new Rect(left, top, left + bounds.width(), top + bounds.height());

            if (drawablePadding != 0) {
                r.inset(-drawablePadding, -drawablePadding);
            }

            return r;
        } else {
            return null;
        }
    }
}
