/*
 * Base for lightweight popups shown as dialogs at a chosen screen position. Subclasses supply the
 * content through onCreateContentView, which receives the inflated container as its parent. They
 * set the position with setLocation or setLocationFromAnchor before the view is created. The
 * window is placed by its top-left corner and has no title and no dimming. The instance is
 * retained across configuration changes, and an optional listener is told when the dialog is
 * dismissed.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class PopupDialogFragment extends DialogFragment
{
    /**
     * Screen x and y for the window's top-left corner; they are read in onCreateView, so later
     * changes do not move a popup already shown.
     */
    private int[] location = {0, 0};
    private DialogInterface.OnDismissListener dismissListener = null;
    private int minWidth = 0;

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                                Bundle savedInstanceState);

    protected void setLocation(int x, int y) {
        this.location = new int[]{x, y};
    }

    /**
     * Every instance of a subclass gets the same tag, its simple class name.
     */
    public void show(FragmentTransaction trans) {
        // The class name is used as the fragment tag
        show(trans, getClass().getSimpleName());
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    protected void setLocationFromAnchor(View anchor) {
        location = new int[2];
        anchor.getLocationOnScreen(location);
        // Shifts left by half the anchor's width; an anchor at x 300 with width 100 puts the popup
        // at 250.
        location[0] -= anchor.getWidth() / 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is torn down on a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window dialogWindow = getDialog().getWindow();
        // Top-left gravity makes params.x and params.y offsets from the screen's top-left corner.
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.x = location[0];
        params.y = location[1];

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                com.lorrevel.androidstudiocommon.AppResources.LayoutResources.popupmenufragmentcontainer,
                container, true);
        // The subclass view is returned as the fragment view, while the container layout serves as
        // its parent for inflation.
        View innerView = onCreateContentView(inflater, rootView, savedInstanceState);
        return innerView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     Called when the DialogFragment starts.

     Sets the dim amount of the dialog window to zero.
     */
    @Override
    public void onStart() {
        super.onStart();

        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dim flag is set but with a zero amount, so nothing behind the popup is darkened.
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setMinimumWidth(minWidth);
    }
}
