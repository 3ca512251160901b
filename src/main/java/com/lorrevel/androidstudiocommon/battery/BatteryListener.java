/*
 * Receives battery readings from BatteryMonitor; each method is called only when the new broadcast
 * value differs from the one last stored.
 */
package com.lorrevel.androidstudiocommon.battery;

public interface BatteryListener
{
  void onLevelChanged(int level, int percentage);
  void onPluggedChanged(boolean plugged, int option);
  void onHealthChanged(int health);
  void onStatusChanged(int status);
  void onPowerDisconnected();
  void onScaleChanged(int scale);
  void onPowerConnected();
  void onTemperatureChanged(int temperature);
  void onVoltageChanged(int voltage);
}
