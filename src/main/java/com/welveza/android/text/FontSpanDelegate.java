/*
 * Holds one of two font settings, either a bare typeface style or a text appearance loaded from a
 * style resource, and writes it onto a TextPaint for the span classes. Each constructor picks one
 * mode, marked by whether style is -1. applyTo then resolves the font through FontManager and sets
 * underlining.
 */
package com.welveza.android.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextPaint;

import com.welveza.ResourceIds;
import com.welveza.android.font.FontManager;
import com.welveza.android.font.TextAppearance;

final class FontSpanDelegate {
	/**
	 * Style value for the custom typeface in effect for this span
	 * Non-negative value if {@link #appearance} is {@code null}; -1 otherwise
	 */
	private final int style;
	@Nullable
	private final TextAppearance appearance;
	@SuppressWarnings("BooleanVariableAlwaysNegated")
	private final boolean underline;


	public FontSpanDelegate(final int style) {
		this.style = style;
		this.appearance = null;
		this.underline = false;

		// Accepts only the Typeface constants from NORMAL to BOLD_ITALIC, which are 0 to 3, so a
		// value of 5 throws.
		if (style < Typeface.NORMAL || style > Typeface.BOLD_ITALIC) {
			throw new IllegalArgumentException("typeface style out of range: " + style);
		}
	}

	public FontSpanDelegate(final @NonNull Context context, final @StyleRes int styleResourceId) {
		this.style = -1;
		this.appearance = TextAppearance.fromStyle(context, styleResourceId);

		if (styleResourceId < 0) {
			throw new IllegalArgumentException("Not a valid style resource id: " + styleResourceId);
		}

		final TypedArray a = context.obtainStyledAttributes(null, ResourceIds.Styleable.CustomFontSpan, 0, styleResourceId);
		// Underlining defaults to true when the style leaves the attribute unset.
		this.underline = a.getBoolean(ResourceIds.Styleable.CustomFontSpan_underlineText, true);
		a.recycle();
	}

	final void applyTo(final @NonNull TextPaint paint) {
		if (style != -1) {
			Typeface tf = FontManager.getInstance().findTypeface(null, style, null);
			if (tf != null) {
				paint.setTypeface(tf);
			}
		} else if (appearance != null) {
			FontManager.getInstance().applyTo(new FontManager.PaintTarget(paint), appearance);
		}

		// Runs in both modes, so the numeric-style form always clears underlining.
		paint.setUnderlineText(underline);
	}

}
