/*
 * Called when the AlertDialog is shown, and hands SettingsActivity.onLockDialogShown the activity,
 * view, dialog and callback captured by create. It also passes the DialogInterface the framework
 * supplies.
 */
package com.lorrevel.androidencoder.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

final class SettingsActivityShowListener implements DialogInterface.OnShowListener {
  private final SettingsActivity activity;

  private final View view;

  private final AlertDialog dialog;

  private final SettingsActivity.SettingsDialogCallback options;

  private SettingsActivityShowListener(SettingsActivity activity, View view, AlertDialog dialog,
      SettingsActivity.SettingsDialogCallback options) {
    this.activity = activity;
    this.view = view;
    this.dialog = dialog;
    this.options = options;
  }

  public static DialogInterface.OnShowListener create(SettingsActivity activity, View view,
      AlertDialog dialog, SettingsActivity.SettingsDialogCallback options) {
    return new SettingsActivityShowListener(activity, view, dialog, options);
  }

  @Override
  public void onShow(DialogInterface di) {
    // The captured AlertDialog and the framework's DialogInterface are forwarded as separate
    // arguments, both unchanged.
    SettingsActivity.onLockDialogShown(activity, view, dialog, options, di);
  }
}
