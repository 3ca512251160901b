/*
 * Forwards each click to SettingsActivity.onDialogConfirmClicked, passing the callback,
 * AlertDialog, EditText and TextInputLayout captured by create. The handler thus receives the
 * input field and layout of the same dialog whose button was clicked.
 */
package com.lorrevel.androidencoder.activities;

import android.app.AlertDialog;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

final class SettingsActivityInputClickListener implements View.OnClickListener {
  private final SettingsActivity.SettingsDialogCallback options;

  private final AlertDialog dialog;

  private final EditText input;

  private final TextInputLayout layout;

  private SettingsActivityInputClickListener(SettingsActivity.SettingsDialogCallback options,
      AlertDialog dialog, EditText input, TextInputLayout layout) {
    this.options = options;
    this.dialog = dialog;
    this.input = input;
    this.layout = layout;
  }

  public static View.OnClickListener create(SettingsActivity.SettingsDialogCallback options,
      AlertDialog dialog, EditText input, TextInputLayout layout) {
    return new SettingsActivityInputClickListener(options, dialog, input, layout);
  }

  @Override
  public void onClick(View view) {
    // The clicked view goes last, after the four captured values, in the order the handler's
    // parameters expect.
    SettingsActivity.onDialogConfirmClicked(options, dialog, input, layout, view);
  }
}
