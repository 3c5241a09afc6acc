/*
 * Span that switches text to a typeface style given by number, applying the same font delegate
 * both when text is measured and when it is drawn.
 */
package com.welveza.android.text;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

@SuppressWarnings("unused")
public final class CustomFontSpan extends MetricAffectingSpan {
	private final FontSpanDelegate delegate;

	public CustomFontSpan(final int style) {
		this.delegate = new FontSpanDelegate(style);
	}

	@Override
	public final void updateMeasureState(final TextPaint paint) {
		// Applying the font at measure time as well keeps layout widths in step with the drawn
		// glyphs.
		delegate.applyTo(paint);
	}

	@Override
	public final void updateDrawState(final TextPaint dp) {
		delegate.applyTo(dp);
	}
}
