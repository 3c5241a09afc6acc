/*
 * Abstract base for the package's image view, extending AppCompatImageView. Each constructor
 * forwards to the superclass, and the four-argument form hands on only the context, attributes and
 * style attribute, not defStyleRes.
 */
package com.welveza.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public abstract class BaseImageView extends AppCompatImageView {
    public BaseImageView(Context ctx) {
        super(ctx);
    }

    public BaseImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public BaseImageView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BaseImageView(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr);
    }
}
