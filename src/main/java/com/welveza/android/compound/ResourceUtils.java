package com.welveza.android.compound;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class ResourceUtils {

	/**
	 * Helper method with a cache as {@link Resources#getIdentifier(String, String, String)} is not efficient.
	 */
	public static int getResourceId(final @NonNull Context context, final @NonNull String name,
									final @SuppressWarnings("SameParameterValue") @NonNull String type) {
		final Resources res = context.getResources();
		String pkg = context.getPackageName();

		// Falls back to the "package:" prefix of the name. A name with no ':' makes substring
		// throw.
		if (pkg == null) {
			// In this unlikely event, the code below attempts to detect the package of this resource.
			pkg = name.substring(0, name.indexOf(":"));
		}

		// The cache is keyed package → type → name, and each level's map is created on first use.
		Map<String, Map<String, Integer>> resourcesPerApp = resourceCache.get(pkg);
		if (resourcesPerApp == null) {
			resourcesPerApp = new HashMap<>();
			resourceCache.put(pkg, resourcesPerApp);
		}
		Map<String, Integer> resourcesPerType =	resourcesPerApp.get(type);
		if (resourcesPerType == null) {
			resourcesPerType = new HashMap<>();
			resourcesPerApp.put(type, resourcesPerType);
		}

		int id;
		// containsKey is used instead of a null check so that misses are cached too. getIdentifier
		// returns 0 for unknown names, and that 0 is cached like any other id.
		if (!resourcesPerType.containsKey(name)) {
			id = res.getIdentifier(name, type, pkg);

			resourcesPerType.put(name, id);
		} else {
			id = resourcesPerType.get(name);
		}
		return id;
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(final @NonNull Context context, final @DrawableRes int id) {
		// Context.getDrawable exists only from Lollipop on. Earlier releases use the deprecated
		// Resources call.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getDrawable(id) : context.getResources().getDrawable(id);
	}

	/**
	 * Cache to speed-up {@link #getResourceId(Context, String, String)}.
	 * The map is Package -> Resource Type -> Resource Name -> Resource Id.
	 */
	private static Map<String, Map<String, Map<String, Integer>>> resourceCache = new HashMap<>();

}
