package com.lorrevel.androidstudiocommon.ui;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;

/**
 * Empty behavior that replaces the default behavior of a Snackbar.
 */
@SuppressWarnings("unused")
public class CouchPotatoBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Pass it your snackbar
     */
    public static void attachToSnackbar(Snackbar snackbar) {
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        // Only CoordinatorLayout params carry a behavior. Views under any other parent are left
        // unchanged.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).setBehavior(
                new CouchPotatoBehavior()
            ); // We "inject" our behavior to the Snackbar
            // Setting the params again makes the view pick up the new behavior.
            snackbar.getView().setLayoutParams(params); // Update this layout the new params (our behavior)
        }
    }
}
