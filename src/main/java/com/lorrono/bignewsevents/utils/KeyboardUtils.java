package com.lorrono.bignewsevents.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view.
 */
public class KeyboardUtils {

    /** Focuses the view and opens the keyboard for it. */
    public static void openKeybord(View view) {
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus();
        // SHOW_IMPLICIT lets the system close the keyboard on its own; closeKeybord's flag 0 hides
        // it either way.
        getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Closes the keyboard attached to the view's window. */
    public static void closeKeybord(View view) {
        getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
