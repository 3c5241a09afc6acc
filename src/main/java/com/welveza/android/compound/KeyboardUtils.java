package com.welveza.android.compound;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welveza.android.Logger;

@SuppressWarnings({"unused", "WeakerAccess"})
public class KeyboardUtils {
    private KeyboardUtils() {
        // Not instantiable
    }

    /**
     * Convenience method for getting a reference to the {@code InputMethodManager}
     * @param context The {@linkplain Context} for which to build the {@code InputMethodManager}
     * @return A reference to the {@code InputMethodManager} fetched from the {@code Context}
     */
    private static InputMethodManager getInputMethodManager(Context context) {

        // The IME service is looked up from the given context.
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Handles opening the soft-input keyboard
     * @param view The focused {@linkplain View view} to receive key-events
     * @return {@code true} if the IME can be displayed in its current state
     */
    public static boolean showKeyboard(final @NonNull View view) {

        InputMethodManager inputMgr = getInputMethodManager(view.getContext());

        // Flags of 0 make this an explicit show request. The result is whatever InputMethodManager
        // reports.
        return inputMgr.showSoftInput(view, 0);
    }

    /**
     * Handles the dismissal of the soft-input keyboard
     * @param context The {@linkplain Context} of the calling {@linkplain android.app.Activity activity}
     */
    public static void hideKeyboard(final @NonNull Context context) {
        // Only an Activity that has a focused view can hide the keyboard. Every other case only
        // logs.
        View activityView = null;

        if (context instanceof Activity) {

            // Without a focused view there is no window token to hide from.
            activityView = ((Activity) context).getCurrentFocus();

            if (activityView != null) {

                hideSoftInputFromView(activityView);
            } else {

                KeyboardUtils.class.getSimpleName();
                Logger.warn();
            }
        } else {

            KeyboardUtils.class.getSimpleName();
            Logger.error();
        }
    }

    /**
     * Handles the dismissal of the soft-input keyboard
     * @param view The parent {@linkplain android.view.WindowManager window's} starting point from the caller's reference
     */
    public static void hideKeyboardFor(final @NonNull View view) {

        // Use this when no Activity is at hand. Any view in the same window works.
        hideSoftInputFromView(view);
    }

    /**
     * Handles the dismissal of the soft-input keyboard, which only takes place if
     * the user had previously opened them (no hide flags are used)
     * @param view The (desired) currently-focused {@linkplain View view} of interest
     */
    public static void hideSoftInputFromView(final @NonNull View view) {

        // Only the view's window token is used.
        InputMethodManager inputMgr = getInputMethodManager(view.getContext());

        // Only toggling state, meaning we shouldn't need to use the return value
        inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
