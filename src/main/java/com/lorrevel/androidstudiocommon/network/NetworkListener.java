package com.lorrevel.androidstudiocommon.network;

/**
 * Receives the changes NetworkMonitor sees, from its broadcast receivers and its phone-state
 * callbacks. The monitor holds only one listener at a time.
 */
public interface NetworkListener {

  /**
   * Called when airplane mode has been switched on.
   */
  public void onConnected();

  /**
   * Called when airplane mode has been switched off.
   */
  public void onDisconnected();

  /**
   * Called when the network type or service or both has been changed.
   *
   * @param name      a user friendly name of the connection type
   * @param inteface  name of the interface i.e: WLAN0, MODEM, ETH0
   */
  public void onNetworkChanged(String name, String inteface);

  /**
   * Called when the network signal strength has been changed.
   *
   * @param strength the signal level, zero means no signal.
   */
  public void onSignalChanged(int networkType,int networkSubType,boolean isGsm,int strength);
}
