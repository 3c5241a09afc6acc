/*
 * Clickable span base whose look comes from a text appearance style resource. Subclasses supply
 * the click handling, while a shared font delegate restyles the paint on every draw.
 */
package com.welveza.android.text;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

@SuppressWarnings("unused")
public abstract class CustomFontClickableSpan extends ClickableSpan {
	private final FontSpanDelegate delegate;

	public CustomFontClickableSpan(final @NonNull Context context, final @StyleRes int textAppearance) {
		// The delegate reads the style resource once here, and later draws reuse what it loaded.
		this.delegate = new FontSpanDelegate(context, textAppearance);
	}

	@Override
	public void updateDrawState(final @NonNull TextPaint drawState) {
		delegate.applyTo(drawState);
	}
}
