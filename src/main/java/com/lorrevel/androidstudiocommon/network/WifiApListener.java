package com.lorrevel.androidstudiocommon.network;

/**
 * Added with WifiApManager.addListener. It is called once for each hotspot state broadcast that
 * carries a state.
 */
public interface WifiApListener {

  /**
   * Called when the wifi ap has changed its state.
   *
   * @param state     the new state of the wifi ap
   * @param errorType the error type reported with the state
   */
  public void onApStateChanged(WifiApManager.ApState state, WifiApManager.ApError errorType);

}
