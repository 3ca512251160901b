package com.lorrevel.androidencoder.activities;

import android.view.View;

/**
 * Click handler that forwards every click, with the settings activity captured at creation, to
 * SettingsActivity.access$2400.
 */
final class SettingsActivityClickListener2400 implements View.OnClickListener {
  private final SettingsActivity activity;

  private SettingsActivityClickListener2400(SettingsActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SettingsActivity activity) {
    return new SettingsActivityClickListener2400(activity);
  }

  @Override
  public void onClick(View view) {
    SettingsActivity.access$2400(activity, view);
  }
}
