/*
 * Null-tolerant emptiness checks for collections, where the negated form simply inverts the base
 * check.
 */
package com.welveza.android.compound;

import android.support.annotation.Nullable;

import java.util.Collection;

@SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted"})
public final class CollectionUtils {

	public static boolean isEmpty(final @Nullable Collection collection) {
		// Null counts as empty, so callers need no separate null check before using the result.
		return collection == null || collection.size() == 0;
	}

	public static <T> boolean isNotEmpty(final @Nullable Collection<T> collection) {
		return !isEmpty(collection);
	}
}
