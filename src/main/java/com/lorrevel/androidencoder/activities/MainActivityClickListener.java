/*
 * Click listener tied to one MainActivity; each click is handed, together with the clicked view,
 * to MainActivity's static access$2000 method.
 */
package com.lorrevel.androidencoder.activities;

import android.view.View;

final class MainActivityClickListener implements View.OnClickListener {
  private final MainActivity activity;

  private MainActivityClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MainActivity activity) {
    return new MainActivityClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    MainActivity.access$2000(this.activity, view);
  }
}
