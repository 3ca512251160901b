/*
 * Forwards each click, along with the MainActivity captured by create, to
 * MainActivity.access$2800. Instances come only from create, because the constructor is private.
 */
package com.lorrevel.androidencoder.activities;

import android.view.View;

final class MainActivityClickListener2800 implements View.OnClickListener {
  private final MainActivity activity;

  private MainActivityClickListener2800(MainActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MainActivity activity) {
    return new MainActivityClickListener2800(activity);
  }

  @Override
  public void onClick(View view) {
    MainActivity.access$2800(activity, view);
  }
}
