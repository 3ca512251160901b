/*
 * Click listener tied to one MainActivity; each click is passed, together with the clicked view,
 * to MainActivity's static access$2200 method, so it is separate from the other listener.
 */
package com.lorrevel.androidencoder.activities;

import android.view.View;

final class MainActivityOtherClickListener implements View.OnClickListener {
  private final MainActivity activity;

  private MainActivityOtherClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MainActivity activity) {
    return new MainActivityOtherClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    MainActivity.access$2200(this.activity, view);
  }
}
