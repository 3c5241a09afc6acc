/*
 * Launches an activity from another one and replaces the default window transition with the
 * platform fade-in and fade-out animations.
 */
package com.welveza.android.compound;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

@SuppressWarnings("unused")
public final class ActivityTransitions {

	public static void startActivityWithFade(final @NonNull Activity activity, Class<? extends Activity> startToActivity) {
		activity.startActivity(new Intent(activity, startToActivity));
		// Must follow startActivity, because it overrides the transition of the launch just
		// requested.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
