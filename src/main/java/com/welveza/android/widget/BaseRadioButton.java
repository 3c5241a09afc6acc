/*
 * Abstract base for the package's radio button, extending AppCompatRadioButton. Every constructor
 * forwards to the superclass, and the four-argument form calls the three-argument superclass
 * constructor, so defStyleRes is accepted but not passed on.
 */
package com.welveza.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public abstract class BaseRadioButton extends AppCompatRadioButton {
    public BaseRadioButton(Context context) {
        super(context);
    }

    public BaseRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BaseRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }
}
