package com.lorrono.bignewsevents.utils;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;

/**
 * Snackbars shown at the top of a CoordinatorLayout instead of the bottom.
 */
public class SnackbarUtils {

    public static void showFromTop(CoordinatorLayout layout, String message) {
        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        // The cast holds because the snackbar's parent is the given CoordinatorLayout; TOP gravity
        // works only inside one.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.TOP;
        // Set back so the changed gravity is applied before the snackbar shows.
        view.setLayoutParams(params);
        snackbar.show();
    }
}
