/*
 * Sets a drawable's bounds to its own intrinsic size and returns the same instance so the call can
 * be chained.
 */
package com.welveza.android.compound;

import android.graphics.drawable.Drawable;

@SuppressWarnings("WeakerAccess")
public class DrawableUtils {
	@SuppressWarnings("unused")
	private final static String LOG_TAG = DrawableUtils.class.getSimpleName();

	public static Drawable setBoundsToIntrinsic(final Drawable drawable) {
		// Bounds start at the origin, so a 24x16 intrinsic size gives (0, 0, 24, 16).
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
