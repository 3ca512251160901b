/*
 * Forwards each click, along with the MainActivity captured by create, to
 * MainActivity.access$2600. Instances come only from create, because the constructor is private.
 */
package com.lorrevel.androidencoder.activities;

import android.view.View;

final class MainActivityClickListener2600 implements View.OnClickListener {
  private final MainActivity activity;

  private MainActivityClickListener2600(MainActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MainActivity activity) {
    return new MainActivityClickListener2600(activity);
  }

  @Override
  public void onClick(View view) {
    MainActivity.access$2600(activity, view);
  }
}
