/*
 * Runnable tied to one MainActivity. Each run calls that activity's runPendingWork, so the call
 * can be handed anywhere a Runnable is accepted.
 */
package com.lorrevel.androidencoder.activities;

final class MainActivityPendingWorkRunnable implements Runnable {
  private final MainActivity activity;

  private MainActivityPendingWorkRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivityPendingWorkRunnable(activity);
  }

  @Override
  public void run() {
    this.activity.runPendingWork();
  }
}
