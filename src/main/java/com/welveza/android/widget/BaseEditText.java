/*
 * Abstract base for the package's editable text field. It extends AppCompatEditText and forwards
 * each constructor unchanged, except that the four-argument form passes on only the context,
 * attributes and default style attribute.
 */
package com.welveza.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public abstract class BaseEditText extends AppCompatEditText {
    public BaseEditText(Context ctx) {
        super(ctx);
    }

    public BaseEditText(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public BaseEditText(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BaseEditText(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr);
    }
}
