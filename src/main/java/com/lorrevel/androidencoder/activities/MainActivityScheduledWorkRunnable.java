/*
 * Runnable tied to one MainActivity. Each run calls that activity's runScheduledWork, so the call
 * can be handed anywhere a Runnable is accepted.
 */
package com.lorrevel.androidencoder.activities;

final class MainActivityScheduledWorkRunnable implements Runnable {
  private final MainActivity activity;

  private MainActivityScheduledWorkRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivityScheduledWorkRunnable(activity);
  }

  @Override
  public void run() {
    this.activity.runScheduledWork();
  }
}
