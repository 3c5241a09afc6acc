/*
 * Text view that adds auto-fitting text, font styling, HTML text with optional font spans,
 * clickable substrings and a gravity for compound drawables. initAttributes sets up helpers
 * outside edit mode and reads the styled attributes. It then re-applies the drawables the
 * superclass already set, so they pick up the gravity, and finally loads any HTML text. Every
 * compound-drawable setter goes through applyCompoundDrawables, which wraps drawables in
 * GravityDrawable when a gravity is set. htmlFontSupport is saved and restored together with the
 * superclass state.
 */
package com.welveza.android.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;

import com.welveza.ResourceIds;
import com.welveza.android.compound.StringUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.drawable.GravityDrawable;
import com.welveza.android.font.FontManager;
import com.welveza.android.link.SpanLinkMovement;
import com.welveza.android.widget.autofit.AutoFitHelper;

public class TextView extends BaseTextView {
    /**
     * Process-wide default for htmlFontSupport, read when each view is initialized; changing it
     * later leaves views already created untouched.
     */
    public static boolean htmlFontSupportDefault = false;

    private AutoFitHelper helper;
    private boolean htmlFontSupport;
    /**
     * 0 means no gravity wrapping; any other value is passed to GravityDrawable together with the
     * offset below.
     */
    private int compoundDrawableGravity;
    private int compoundDrawableGravityOffset;

    public TextView(Context context) {
        super(context);
        initAttributes(null, 0, 0);
    }

    public TextView(Context context, int styleResId) {
        super(context);
        initAttributes(null, 0, styleResId);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0, 0);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public TextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Helpers are skipped in edit mode, leaving helper null; the styled attributes below are
        // still read.
        if (!isInEditMode()) {
            if (attrs == null) {
                ViewUtils.applyStyle(this, defStyleAttr, defStyleRes);
            }
            helper = new AutoFitHelper(this, attrs, defStyleAttr, defStyleRes);
            FontManager.getInstance().applyAttributes(this, attrs, defStyleAttr, defStyleRes);
            ViewUtils.applyMaxWidth(this, attrs, defStyleAttr, defStyleRes);
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                ResourceIds.Styleable.TextView, defStyleAttr, defStyleRes);
        // -1 marks an absent htmlText attribute; a resource id found here is loaded as HTML after
        // the drawables are updated.
        int htmlText = a.getResourceId(ResourceIds.Styleable.TextView_htmlText, -1);
        htmlFontSupport = a.getBoolean(ResourceIds.Styleable.TextView_htmlFontSupport, htmlFontSupportDefault);
        compoundDrawableGravity = a.getInt(ResourceIds.Styleable.TextView_compoundDrawableGravity, 0);
        compoundDrawableGravityOffset = a.getDimensionPixelSize(
                ResourceIds.Styleable.TextView_compoundDrawableGravityOffset, 0);
        // Drawables set in the superclass constructor went through setCompoundDrawables while
        // compoundDrawableGravity was still 0, so they were not wrapped. They are applied again
        // now that the gravity is known.
        Drawable[] compoundDrawables = getCompoundDrawables();
        Drawable[] relativeDrawables = null;
        boolean updateRelativeDrawables = false;
        // On API 17 and later, a start or end drawable takes precedence over the absolute one. If
        // either is present, the relative setter is used so start and end keep their meaning.
        if (Build.VERSION.SDK_INT >= 17) {
            relativeDrawables = getCompoundDrawablesRelative();
            updateRelativeDrawables = relativeDrawables[0] != null || relativeDrawables[2] != null;
        }
        // skipGravity is true here, so with gravity 0 any GravityDrawable already present is
        // unwrapped back to its inner drawable.
        applyCompoundDrawables(
                relativeDrawables != null && relativeDrawables[0] != null? relativeDrawables[0]: compoundDrawables[0],
                compoundDrawables[1],
                relativeDrawables != null && relativeDrawables[2] != null? relativeDrawables[2]: compoundDrawables[2],
                compoundDrawables[3], true, updateRelativeDrawables
        );
        if (htmlText != -1) {
            // Runs after htmlFontSupport is read, so the attribute decides whether fonts are
            // applied to the HTML.
            setHtmlText(htmlText);
        }
        a.recycle();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is nested under viewState so the flag can travel with it;
        // onRestoreInstanceState unpacks the same keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("viewState", super.onSaveInstanceState());
        bundle.putBoolean("htmlFontSupport", htmlFontSupport);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("viewState"));
            htmlFontSupport = bundle.getBoolean("htmlFontSupport");
        } else {
            // States not produced by this class's onSaveInstanceState are handed to the superclass
            // unchanged.
            super.onRestoreInstanceState(state);
        }
    }

    public void setHtmlFontSupport(boolean htmlFontSupport) {
        // Affects only later setHtmlText calls; text already set keeps its spans.
        this.htmlFontSupport = htmlFontSupport;
    }

    public void setTextAlpha(float alpha) {
        ViewUtils.setTextAlpha(ViewUtils.alphaToInt(alpha), this);
    }

    public void setTextColorResource(int color) {
        setTextColor(getResources().getColor(color));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // helper is null in edit mode and while the superclass constructor runs, and this override
        // can already be called during that constructor.
        if (helper != null) {
            helper.setTextAndRefit(text);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (helper != null) {
            helper.refit(w, h);
        }
    }

    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Routed through applyCompoundDrawables so drawables set in code also get the gravity
        // wrapper; with skipGravity false, existing GravityDrawables stay in place.
        applyCompoundDrawables(left, top, right, bottom, false, false);
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        applyCompoundDrawables(start, top, end, bottom, false, true);
    }

    @SuppressLint("NewApi")
    private void applyCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom, boolean skipGravity, boolean relative) {
        if (relative) {
            super.setCompoundDrawablesRelative(
                    wrapDrawable(left, skipGravity),
                    wrapDrawable(top, skipGravity),
                    wrapDrawable(right, skipGravity),
                    wrapDrawable(bottom, skipGravity)
            );
        } else {
            super.setCompoundDrawables(
                    wrapDrawable(left, skipGravity),
                    wrapDrawable(top, skipGravity),
                    wrapDrawable(right, skipGravity),
                    wrapDrawable(bottom, skipGravity)
            );
        }
    }

    private Drawable wrapDrawable(Drawable drawable, boolean skipGravity) {
        // Example: gravity 0 with skipGravity true returns the inner drawable of a
        // GravityDrawable. A non-zero gravity wraps a plain non-null drawable with the current
        // gravity and offset. An existing GravityDrawable or a null is returned unchanged.
        if (skipGravity && this.compoundDrawableGravity == 0 && (drawable instanceof GravityDrawable)) {
            return ((GravityDrawable)drawable).drawable;
        } else if (this.compoundDrawableGravity != 0 && drawable != null && !(drawable instanceof GravityDrawable)) {
            return new GravityDrawable(drawable, this.compoundDrawableGravity, this.compoundDrawableGravityOffset);
        }
        return drawable;
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        // Single-line mode changes the layout, so a refit is forced.
        if (helper != null) {
            helper.forceRefit();
        }
    }

    public final void setFormattedText(int textResId, Object... args) {
        setText(getContext().getString(textResId, args));
    }

    @Override
    public void setText(CharSequence text, android.widget.TextView.BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        FontManager.getInstance().applyStyle(this, resid);
    }

    public void setHtmlText(int html) {
        setHtmlText(getResources().getString(html));
    }

    public void setHtmlText(String html) {
        Spanned text = Html.fromHtml(html);
        if (htmlFontSupport) {
            // Font spans are applied to the parsed text before it is set.
            FontManager.getInstance().applyToHtml(text);
        }
        setText(text);
    }

    public final void setClickableSpanRes(int spanTextResId, ClickableSpan span) {
        // The resource variant always matches case-sensitively.
        setClickableSpan(getResources().getString(spanTextResId), span, true);
    }

    public final void setClickableSpan(String spanText, ClickableSpan span, boolean caseSensitive) {
        // StringUtils.highlight rebuilds the current text with span applied to spanText, and the
        // result replaces the text.
        setText(StringUtils.highlight(getText(), spanText, caseSensitive, span));
        // Any LinkMovementMethod already installed, subclasses included, is kept; otherwise the
        // shared SpanLinkMovement instance is installed.
        if (!(getMovementMethod() instanceof LinkMovementMethod)) {
            setMovementMethod(SpanLinkMovement.getInstance());
        }
    }

    public String getString() {
        return getText().toString();
    }
}
