/*
 * Forwards each click, along with the MainActivity captured by create, to
 * MainActivity.access$3000. Instances come only from create, because the constructor is private.
 */
package com.lorrevel.androidencoder.activities;

import android.view.View;

final class MainActivityClickListener3000 implements View.OnClickListener {
  private final MainActivity activity;

  private MainActivityClickListener3000(MainActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MainActivity activity) {
    return new MainActivityClickListener3000(activity);
  }

  @Override
  public void onClick(View view) {
    MainActivity.access$3000(activity, view);
  }
}
