/*
 * Radio button that, outside edit mode, applies a code-supplied style, auto-fitting text, font
 * attributes and a maximum width at construction. Text changes, size changes and single-line
 * changes go to the AutoFitHelper, and setTextAppearance reapplies the font for the chosen style.
 */
package com.welveza.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.welveza.android.compound.ViewUtils;
import com.welveza.android.font.FontManager;
import com.welveza.android.widget.autofit.AutoFitHelper;

public class RadioButton extends BaseRadioButton {
    private AutoFitHelper autoFitHelper;

    private CheckedChangeListener checkedChangeListener;

    public RadioButton(Context ctx) {
        super(ctx);
        initAttributes(null, 0, 0);
    }

    public RadioButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initAttributes(attrs, 0, 0);
    }

    /**
     * Takes a style resource instead of attributes; initAttributes then applies it through
     * ViewUtils.applyStyle, since attrs is null.
     */
    public RadioButton(Context ctx, int styleResId) {
        super(ctx);
        initAttributes(null, 0, styleResId);
    }

    public RadioButton(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public RadioButton(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * In edit mode no helpers are created and autoFitHelper stays null.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (!isInEditMode()) {
            if (attrs == null) {
                ViewUtils.applyStyle(this, defStyleAttr, defStyleRes);
            }
            autoFitHelper = new AutoFitHelper(this, attrs, defStyleAttr, defStyleRes);
            FontManager.getInstance().applyAttributes(this, attrs, defStyleAttr, defStyleRes);
            ViewUtils.applyMaxWidth(this, attrs, defStyleAttr, defStyleRes);
        }
    }

    public void setTextAlpha(float alpha) {
        // Converts the float alpha with ViewUtils.alphaToInt and applies the result to this view's
        // text.
        ViewUtils.setTextAlpha(ViewUtils.alphaToInt(alpha), this);
    }

    /**
     * autoFitHelper can be null here: it is unassigned while the superclass constructor runs, and it
     * is never assigned in edit mode.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (autoFitHelper != null) {
            // Hands each new text to the helper so it can refit the text size.
            autoFitHelper.setTextAndRefit(text);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (autoFitHelper != null) {
            // Refits to the new width and height.
            autoFitHelper.refit(w, h);
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        // Single-line mode changes how text lays out, so a refit is forced without any change to
        // size or text.
        if (autoFitHelper != null) {
            autoFitHelper.forceRefit();
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // Applies the font from the same style resource after the superclass sets the appearance.
        FontManager.getInstance().applyStyle(this, resid);
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }
}
