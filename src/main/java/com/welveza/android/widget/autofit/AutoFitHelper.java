/*
 * Shrinks a TextView's text size so that its text fits the space available, and never enlarges it.
 * The host view calls refit when its size changes and setTextAndRefit when its text changes; both
 * go through fitText, which uses lastWidth and lastText to skip repeat work. Available space comes
 * from positive layout params, then from the given size, then from an unconstrained measure,
 * always minus padding.
 */
package com.welveza.android.widget.autofit;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welveza.ResourceIds;

public final class AutoFitHelper {
    private final TextView textView;
    private boolean singleLine;
    private boolean autoFit = false;
    private int maxTextSize;
    private int minTextSize;

    private int lastWidth = -1;
    private String lastText = "";

    public AutoFitHelper(TextView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.textView = view;
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.AutoFitText, defStyleAttr, defStyleRes);
        minTextSize = a.getDimensionPixelSize(ResourceIds.Styleable.AutoFitText_minTextSize, this.textView.getContext().getResources().getDimensionPixelSize(ResourceIds.Dimen.autoFit_defaultMinTextSize));
        // Integer.MAX_VALUE leaves the text height as the only upper bound on the size.
        maxTextSize = a.getDimensionPixelSize(ResourceIds.Styleable.AutoFitText_maxTextSize, Integer.MAX_VALUE);
        autoFit = a.getBoolean(ResourceIds.Styleable.AutoFitText_autoFitText, false);
        // Text counts as single-line when either singleLine is set or lines is exactly 1.
        singleLine = a.getBoolean(ResourceIds.Styleable.AutoFitText_android_singleLine, false) || a.getInt(ResourceIds.Styleable.AutoFitText_android_lines, Integer.MAX_VALUE) == 1;
        a.recycle();
    }

    public final void forceRefit() {
        // Switches to single-line measuring for good and refits once; it does nothing when already
        // single-line.
        if (!singleLine) {
            singleLine = true;
            fitText(textView.getText().toString(), textView.getWidth(), textView.getHeight(), true);
        }
    }

    public final boolean setTextAndRefit(CharSequence text) {
        // lastText is only updated inside fitText, so text that was never fitted always triggers a
        // fit. Returns whether the size changed.
        if (autoFit && !text.equals(lastText)) {
            return fitText(text.toString(), textView.getWidth(), textView.getHeight(), true);
        } else {
            return false;
        }
    }

    public final boolean refit(int newWidth, int newHeight) {
        return fitText(textView.getText().toString(), newWidth, newHeight, false);
    }

    private boolean fitText(String s, int newWidth, int newHeight, boolean force) {
        // refit passes force false, so repeated calls at the same width are skipped; a zero width,
        // as before layout, skips everything.
        if (autoFit && newWidth > 0 && (force || newWidth != lastWidth)) {
            lastWidth = newWidth;
            lastText = s;
            final int destWidth = getAvailableSize(true, textView, newWidth);

            int destHeight = getAvailableSize(false, textView, newHeight);

            if (destHeight <= 0) {
                // Measurement failed, abort
                return false;
            }

            Rect textSize = new Rect();
            if (singleLine) {
                // Single-line text is judged by its advance width only; the rect's height stays 0,
                // so the height test below cannot trigger.
                textSize.right = (int) Math.ceil(textView.getPaint().measureText(s));
            } else {
                textView.getPaint().getTextBounds(s, 0, s.length(), textSize);
            }
            if (textSize.width() > destWidth || textSize.height() > destHeight) {
                // Need to scale down the text a little
                final int targetSize = Math.min(destHeight, maxTextSize);
                // This will result in fewer than "destWidth" pixels since we need an exact text size,
                // but something is better than nothing.
                int newTextSize = Math.max(Math.min(targetSize, (int) Math.floor(((float) destWidth / textSize.width()) * textView.getTextSize())), minTextSize);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);

                return true;
            }
        }
        return false;
    }

    private static int getAvailableSize(boolean forWidth, TextView textView, int givenSize) {
        final ViewGroup.LayoutParams params = textView.getLayoutParams();
        int size = -1;
        if (params != null) {
            // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the given or
            // measured size.
            size = forWidth ? params.width : params.height;
        }

        if (size <= 0) {
            if (givenSize > 0) {
                size = givenSize;
            } else {
                // Measure TextView size
                textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                size = forWidth ? textView.getMeasuredWidth() : textView.getMeasuredHeight();
            }
        }

        // Get padding
        int padding = forWidth ? textView.getPaddingLeft() + textView.getPaddingRight() : textView.getPaddingTop() + textView.getPaddingBottom();

        // Example: WRAP_CONTENT width, given 300 and padding 16 + 16 gives 268; a result below
        // zero becomes 0.
        return Math.max(0, size - padding);
    }
}
