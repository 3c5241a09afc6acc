package com.welveza.android.compound;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class TelephonyUtils {
	@SuppressWarnings("unused")
	private final static String LOG_TAG = TelephonyUtils.class.getSimpleName();

	// These are process-wide caches, and null means not yet computed.
	private static Boolean cachedCanCall = null;
	private static Boolean cachedCanMakeCall = null;
	private static Boolean cachedCanDial = null;

	/**
	 * Disallow constructor calls
	 */
	private TelephonyUtils() {
		// No operation
	}

	/**
	 * A method to determine whether any app is available for the supplied {@linkplain Intent intent}
	 *
	 * @param context The context with which to query the {@linkplain PackageManager}
	 * @param intent The intent for which to check resolution
	 *
	 * @return {@code true} if an activity can be resolved
	 */
	public static boolean canResolve(final @NonNull Context context, final @NonNull Intent intent) {

		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

		// An empty list means no installed activity handles the intent.
		return !resolveInfos.isEmpty();
	}

	@SuppressWarnings("JavadocReference")
	public static synchronized boolean canMakeCall(final @NonNull Context context) {

		if (cachedCanMakeCall == null) {
			boolean hasTelephonySupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

			// Without the telephony feature the answer is false, and no activity query is made.
			if (!hasTelephonySupport) {
				cachedCanMakeCall = false;
			} else {
				Intent intent = new Intent(Intent.ACTION_CALL);
				// The number only gives the ACTION_CALL intent a tel: URI to resolve against.
				intent.setData(Uri.parse(IntentUtils.TEL_SCHEME + "5551231234"));
				cachedCanMakeCall = canResolve(context, intent);
			}
		}

		return cachedCanMakeCall;
	}
}
