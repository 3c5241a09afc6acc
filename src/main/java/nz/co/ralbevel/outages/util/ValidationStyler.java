package nz.co.ralbevel.outages.util;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;
import com.urbanairship.UAirship;

import nz.co.ralbevel.outagemanager.R;

/**
 * Applies validation styling to optional views and reports whether the input matched.
 */
public final class ValidationStyler {
    /**
     * Validates a String against another String and toggles the supplied background drawables,
     * returning a result.
     *
     * @param input           Target to compare
     * @param match           What to compare against
     * @param editText        Optional EditText to apply background drawables to
     * @param errorTextView   Optional error message TextView to set visibility on
     * @param matchDrawable   State when the input matches
     * @param nomatchDrawable State when the input doesn't match
     * @return True if the input matches, false otherwise
     */
    public static boolean applyMatchStateWithDrawables(String input, String match, View editText, View errorTextView, int matchDrawable, int nomatchDrawable) {
        // input must be non-null. The comparison is exact and case-sensitive.
        final boolean matched = input.equals(match);

        // A matchDrawable of -1 leaves the background untouched. nomatchDrawable is not checked.
        if (editText != null && matchDrawable != -1) {
            editText.setBackgroundResource(matched ? matchDrawable : nomatchDrawable);
        }

        setViewState(errorTextView, matched);

        return matched;
    }

    /**
     * Tints the view's background when the input matches and clears the tint otherwise,
     * toggling the visibility of the error view.
     */
    public static boolean applyMatchColorFilter(String input, String match, View view, View errorTextView) {
        final boolean matched = input.equals(match);

        if (view != null) {
            if (matched) {
                // The view's background must be non-null. The tint is applied on a match and
                // cleared otherwise.
                view.getBackground().setColorFilter(ContextCompat.getColor(UAirship.getApplicationContext(), R.color.dusty_orange), PorterDuff.Mode.SRC_ATOP);
            } else {
                view.getBackground().clearColorFilter();
            }
        }

        setViewState(errorTextView, matched);

        return matched;
    }

    public static boolean validateEditText(EditText editText, TextView errorTextView) {
        // Any height other than WRAP_CONTENT, fixed or MATCH_PARENT, is styled as a multi-line
        // area.
        boolean isTextArea = editText.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT;
        // The text is compared against an empty string, so a "match" here means empty. Empty text
        // gets the error drawable and the error view's state; non-empty text gets the normal
        // drawable.
        return ValidationStyler.applyMatchStateWithDrawables(editText.getTrimedStr(), "", editText, errorTextView,
                isTextArea ? R.drawable.bg_edittext_area_error : R.drawable.bg_edittext_border_error,
                isTextArea ? R.drawable.bg_edittext_area : R.drawable.bg_edittext_border);
    }

    private static void setViewState(View view, boolean matched) {
        if (view != null) {
            // The error view's visibility follows matched and is skipped when the view is absent.
            ViewUtils.setVisible(matched, view);
        }
    }
}
