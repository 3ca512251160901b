package com.lorrevel.androidencoder.activities;

import android.view.View;

/**
 * Click handler that forwards every click, with the settings activity captured at creation, to
 * SettingsActivity.onLockIconClicked.
 */
final class SettingsActivityLockClickListener implements View.OnClickListener {
  private final SettingsActivity activity;

  private SettingsActivityLockClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SettingsActivity activity) {
    return new SettingsActivityLockClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    SettingsActivity.onLockIconClicked(activity, view);
  }
}
