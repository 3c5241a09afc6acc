package com.welveza.android.compound;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

@SuppressWarnings("unused")
public final class IntentUtils {

	public static String TEL_SCHEME = "tel:";

	@SuppressWarnings("deprecation")
	public static boolean isLocationEnabled(final @NonNull Context context) {
		// From KitKat on, location is read from the single LOCATION_MODE setting. Older releases
		// read the list of allowed providers instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
			} catch (final Settings.SettingNotFoundException ignored) {
				// A missing setting is treated as location being off.
				return false;
			}
		} else {
			final String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			// Location counts as off when no provider is allowed, or when the passive provider is
			// the only one.
			return StringUtils.isNotEmpty(locationProviders) && !LocationManager.PASSIVE_PROVIDER.equals(locationProviders);
		}
	}

	public static void openUri(final @NonNull Context context, final @NonNull String uri) {
		final Uri link = Uri.parse(uri);
		final Intent intent = new Intent(Intent.ACTION_VIEW, link);
		// The chooser has no title and makes the user pick the handling app every time.
		final Intent chooserIntent = Intent.createChooser(intent, null);

		context.startActivity(withNewTaskFlag(context, chooserIntent));
	}

	/**
	 * Opens the dialer with the supplied number
	 *
	 * @param context The context with which to initiate the intent
	 * @param number Number to be dialed. If there are spaces in the number, they will be stripped
	 * @return True if the device can make calls and the dialer was started
	 */
	public static boolean dial(final @NonNull Context context, final @NonNull String number) {
		boolean canCall = TelephonyUtils.canMakeCall(context);

		// When calls are not possible, nothing is started and false is returned.
		if (canCall) {
			final Intent intent = withNewTaskFlag(context, new Intent(Intent.ACTION_DIAL));
			// Spaces are stripped before encoding. For example, "+64 9" becomes "tel:%2B649".
			intent.setData(Uri.parse(String.format("%s%s", TEL_SCHEME, Uri.encode(number.replace(" ", "")))));
			context.startActivity(intent);
		}

		return canCall;
	}

	/**
	 * Helper method to apply the {@link Intent#FLAG_ACTIVITY_NEW_TASK} flag to the {@link Intent}
	 * when the provided Context is not instance of {@link Activity}
	 *
	 * @param context The Context with which to test whether we're in an Activity context
	 * @param intent The target Intent
	 * @return The target Intent
	 */
	@NonNull
	@SuppressWarnings("WeakerAccess")
	private static Intent withNewTaskFlag(final @NonNull Context context, final @NonNull Intent intent) {
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The
		// same intent instance is changed and returned.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return intent;
	}

}
