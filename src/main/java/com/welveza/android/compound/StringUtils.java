package com.welveza.android.compound;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

import java.nio.charset.Charset;
import java.util.Locale;

@SuppressWarnings({"SimplifiableIfStatement", "unused", "WeakerAccess"})
public final class StringUtils {

	public static Charset UTF_8 = Charset.forName("UTF-8");

	public static boolean isEmpty(final @Nullable CharSequence charSequence) {
		return charSequence == null || charSequence.length() == 0;
	}

	public static boolean isBlank(final @Nullable CharSequence charSequence) {
		// trim() treats only characters up to U+0020 as whitespace.
		return charSequence == null || charSequence.toString().trim().length() == 0;
	}


	public static boolean isNotEmpty(final @Nullable CharSequence charSequence) {
		return !isEmpty(charSequence);
	}

	public static boolean isNotBlank(final @Nullable CharSequence charSequence) {
		return !isBlank(charSequence);
	}

	/**
	 * An alternative to {@code String.join(String delimiter, Object... values)}.
	 * This version does null safety checking.
	 *
	 * @param delimiter The string used to separate the non-null values when joining
	 * @param values Entries for joining
	 * @param <O> The entities for join operation whose toString() will dictate their output
	 * @return A string containing the ( non-null ) entries for which toString() operations yielded
	 *         non-empty strings, with the provided delimiter interspersed between.
	 */
	public static <O> String join(final @NonNull String delimiter, final @Nullable O ... values) {
		// Null elements are allowed, but a null varargs array throws at values.length.
		StringBuilder builder = new StringBuilder();

		String strVal;
		for (int i=0; i<values.length; ++i) {
			if (values[i] == null) {
				strVal = "";
			} else {
				strVal = values[i].toString();
			}

			// Null elements and empty strings are skipped entirely and add no delimiter.
			if (strVal.length() != 0) {

				// One leading and one trailing delimiter are cut from each value. For example,
				// join(",", "a,", ",b") gives "a,b".
				if (strVal.startsWith(delimiter)) {
					strVal = strVal.substring(delimiter.length());
				}

				if (strVal.endsWith(delimiter)) {
					strVal = strVal.substring(0, strVal.length()-delimiter.length());
				}

				// A delimiter is added only between values, and never when the builder already
				// ends with one.
				if (builder.length() > 0 && !builder.toString().endsWith(delimiter)) {
					builder.append(delimiter);
				}
				builder.append(strVal);
			}
		}

		return builder.toString();
	}

	/**
	 * Returns a charsequence with all the ocurances of searchString highlighted by the
	 * highlightSpan.
	 *
	 * @param theCharSequence The char sequence to span.
	 * @param searchString The string to look for and decorate with spans.
	 * @param caseSensitive Should we use a case sensitive an or not
	 * @param theHighlightSpan The span to apply using
	 * {@link SpannableStringBuilder#setSpan(Object, int, int, int)}.
	 *
	 * @return The same CharSequence object passed in if possible.
	 */
	public static CharSequence highlight(final @NonNull CharSequence theCharSequence,
								  final @NonNull String searchString,
								  final boolean caseSensitive,
								  final @NonNull CharacterStyle theHighlightSpan) {

		// Use a SpannableStringBuilder so that both the text and the spans are mutable
		SpannableStringBuilder spannable;
		// An existing SpannableStringBuilder is changed in place and returned. Any other input is
		// copied first.
		if (theCharSequence instanceof SpannableStringBuilder) {
			spannable = (SpannableStringBuilder) theCharSequence;
		} else {
			spannable = new SpannableStringBuilder(theCharSequence);
		}

		String text = theCharSequence.toString();
		String search = searchString;

		if (!caseSensitive) {
			// A fixed locale keeps case folding the same whatever the device locale is.
			text = text.toLowerCase(Locale.ENGLISH);
			search = search.toLowerCase(Locale.ENGLISH);
		}

		final int searchLength = search.length();
		// An empty search would match at every position and never end the loop, so it returns with
		// no spans.
		if (searchLength == 0) {
			return spannable;
		}
		int start = -1;
		boolean first = true;

		// Searching from start + 1 allows overlapping matches. For example, "aa" in "aaa" is
		// highlighted at 0–2 and at 1–3.
		while ((start = text.indexOf(search, start + 1)) != -1) {
			final CharacterStyle style = first ?
					theHighlightSpan     : CharacterStyle.wrap(theHighlightSpan);

			first = false;  // A span instance can only be attached once, so later matches get a wrapped copy
			// With INCLUSIVE_INCLUSIVE, text inserted at either edge of a match extends its
			// highlight.
			spannable.setSpan(style, start, start + searchLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		return spannable;
	}
}
