/*
 * Forwards each click to SettingsActivity.onDialogCancelClicked, passing the dialog callback and
 * AlertDialog captured by create. Each listener therefore acts only on the dialog it was made for.
 */
package com.lorrevel.androidencoder.activities;

import android.app.AlertDialog;
import android.view.View;

final class SettingsActivityDialogClickListener implements View.OnClickListener {
  private final SettingsActivity.SettingsDialogCallback options;

  private final AlertDialog dialog;

  private SettingsActivityDialogClickListener(SettingsActivity.SettingsDialogCallback options,
      AlertDialog dialog) {
    this.options = options;
    this.dialog = dialog;
  }

  public static View.OnClickListener create(SettingsActivity.SettingsDialogCallback options,
      AlertDialog dialog) {
    return new SettingsActivityDialogClickListener(options, dialog);
  }

  @Override
  public void onClick(View view) {
    SettingsActivity.onDialogCancelClicked(options, dialog, view);
  }
}
