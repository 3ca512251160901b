/*
 * Builds a Snackbar on a CoordinatorLayout from a SnackbarOptions, taking its text from a string
 * resource or a plain string. It then restyles the message and the action button with theme
 * colours and the custom font. The returned Snackbar is built and styled but not shown here, so
 * the caller must show it.
 */
package com.lorrevel.androidencoder.activities;

import android.graphics.Typeface;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.ui.DrawHelper;
import com.lorrevel.androidstudiocommon.ui.ViewUtils;
import com.redcare.viewcamera.R;

public class SnackbarStyler {

  public static class SnackbarOptions {
    /**
     * Picks the Snackbar.make overload: true comes from the resource-id constructor and makes it
     * use resId, false comes from the string constructor and makes it use text.
     */
    private final boolean hasResId;
    int resId;
    int duration;
    String text;

    /**
     * Zero means keep the default. Any non-zero value is applied in styleSnackbar: paddingTop as
     * layout gravity, margin as anchor id, paddingBottom as anchor gravity and gravity as text
     * gravity.
     */
    private int paddingTop = 0;
    private int gravity = 0;
    private int paddingBottom = 0;
    private int margin = 0;

    public SnackbarOptions(int resId, int duration) {
      this.hasResId = true;
      this.resId = resId;
      this.duration = duration;
    }

    public SnackbarOptions(String string, int duration) {
      this.hasResId = false;
      this.text = string;
      this.duration = duration;
    }
  }

  public static Snackbar styleSnackbar(CoordinatorLayout coordinatorLayout,
    SnackbarOptions options) {

    Snackbar showingSnackbar = null;
    // With a null layout or null options nothing is built, and the method returns null.
    if (coordinatorLayout != null && options != null) {
      if (options.hasResId) {
        showingSnackbar = Snackbar.make(coordinatorLayout, options.resId, options.duration);
      } else {
        showingSnackbar = Snackbar.make(coordinatorLayout, options.text, options.duration);
      }
      View snackBarView = showingSnackbar.getView();

      TextView textView = (TextView)snackBarView.findViewById(R.id.snackbar_text);
      textView.setTextColor(
        ViewUtils.resolveAttrValue(coordinatorLayout.getContext(),
          android.R.attr.textColorPrimaryInverse));
      textView.setTypeface(
        DrawHelper.getInstance().getTypeface(
          coordinatorLayout.getContext().getString(R.string.customfont_opensans), Typeface.NORMAL));

      // The cast holds because the Snackbar's view is laid out in the CoordinatorLayout it was
      // made on.
      CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackBarView.getLayoutParams();
      if (options.paddingTop != 0) {
        params.gravity = options.paddingTop;
      }
      if (options.margin != 0) {
        params.setAnchorId(options.margin);
      }
      if (options.paddingBottom != 0) {
        params.anchorGravity = options.paddingBottom;
      }
      if (options.gravity != 0) {
        textView.setGravity(options.gravity);
      }
      snackBarView.setBackgroundColor(
        ViewUtils.resolveAttrValue(coordinatorLayout.getContext(), R.attr.regionColorInverse));

      {
        // The action button is styled even when no action is set, using the bold variant of the
        // same font as the message.
        android.support.v7.widget.AppCompatButton actionView =
          (android.support.v7.widget.AppCompatButton)snackBarView.findViewById(R.id.snackbar_action);
        actionView.setTextColor(ViewUtils.resolveAttrValue(coordinatorLayout.getContext(),
          R.attr.buttonColorFocus));
        actionView.setTypeface(
          DrawHelper.getInstance().getTypeface(
            coordinatorLayout.getContext().getString(R.string.customfont_opensans), Typeface.BOLD));
      }
    }
    return showingSnackbar;
  }
}
