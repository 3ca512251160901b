/*
 * Tracks the device battery from the sticky ACTION_BATTERY_CHANGED broadcast and forwards changes
 * to one BatteryListener. The constructor and register() read the current sticky intent at once,
 * and later broadcasts reach onBatteryIntent through the receiver. Most extras are compared with
 * their stored field, and a differing value is stored and, if a listener is set, reported. The
 * getters return the last stored values, so they hold current readings right after construction
 * even though no listener can be set before that first read.
 */
package com.lorrevel.androidstudiocommon.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor
{
  private Context context = null;
  private BatteryListener listener = null;

  /**
   * Starting values before the first broadcast: unknown health and status, unplugged, battery
   * present, numbers zero.
   */
  private int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;
  private int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
  private int plugged = 0;
  private boolean present = true;
  private int level = 0;
  private int scale = 0;
  private String technology = null;
  private int temperature = 0;
  private int voltage = 0;

  /**
   * Registered without a handler, so later broadcasts arrive on the main thread and the listener
   * calls they trigger run there.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      onBatteryIntent(intent);
    }
  };

  public BatteryMonitor(Context context)
  {
    this.context = context;

    // registerReceiver returns the current sticky battery intent, processed here; the listener is
    // still null, so this first read fills the fields without callbacks.
    Intent intent = context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    onBatteryIntent(intent);
  }

  private void onBatteryIntent(Intent intent)
  {
    if (intent.hasExtra(BatteryManager.EXTRA_HEALTH))
    {
      int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
      if (health != this.health)
      {
        this.health = health;
        if (listener != null)
          listener.onHealthChanged(this.health);
      }
    }

    if (intent.hasExtra(BatteryManager.EXTRA_STATUS))
    {
      int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
      if (status != this.status)
      {
        this.status = status;
        if (listener != null)
          listener.onStatusChanged(this.status);
      }
    }

    if (intent.hasExtra(BatteryManager.EXTRA_PLUGGED))
    {
      int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
      if (plugged != this.plugged)
      {
        // Read before overwriting so old and new plug states can be compared: 0 to 1 gives
        // onPluggedChanged(true, 1) then onPowerConnected, while 1 to 2 gives only
        // onPluggedChanged(true, 2).
        boolean wasPlugged = this.plugged > 0;
        this.plugged = plugged;
        if (listener != null)
        {
          listener.onPluggedChanged(this.plugged > 0, plugged);
          // A change between unplugged and any plug type is reported as a power connect or
          // disconnect.
          if (wasPlugged && this.plugged <= 0)
            listener.onPowerDisconnected();
          else if (!wasPlugged && this.plugged > 0)
            listener.onPowerConnected();
        }
      }
    }

    // Presence is stored for getPresent but not reported to the listener.
    if (intent.hasExtra(BatteryManager.EXTRA_PRESENT))
    {
      boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
      if (present != this.present)
      {
        this.present = present;
      }
    }

    if (intent.hasExtra(BatteryManager.EXTRA_LEVEL))
    {
      int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
      if (level != this.level)
      {
        this.level = level;
        // The percentage divides by the scale currently stored and truncates: level 37 with scale
        // 50 reports 74.
        if (listener != null)
          listener.onLevelChanged(this.level, this.level * 100 / this.scale);
      }
    }

    if (intent.hasExtra(BatteryManager.EXTRA_SCALE))
    {
      int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
      if (scale != this.scale)
      {
        this.scale = scale;
        if (listener != null)
          listener.onScaleChanged(this.scale);
      }
    }

    // Stored without a callback; a null extra keeps the previous value.
    if (intent.hasExtra(BatteryManager.EXTRA_TECHNOLOGY))
    {
      String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
      if (technology != null)
        this.technology = new String(technology);
    }

    if (intent.hasExtra(BatteryManager.EXTRA_TEMPERATURE))
    {
      int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
      if (temperature != this.temperature)
      {
        this.temperature = temperature;
        if (listener != null)
          listener.onTemperatureChanged(this.temperature);
      }
    }

    if (intent.hasExtra(BatteryManager.EXTRA_VOLTAGE))
    {
      int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
      if (voltage != this.voltage)
      {
        this.voltage = voltage;
        if (listener != null)
          listener.onVoltageChanged(this.voltage);
      }
    }
  }

  public int getHealth()
  {
    return health;
  }

  public void setListener(BatteryListener listener)
  {
    this.listener = listener;
  }

  public int getStatus()
  {
    return status;
  }

  public int getPlugged()
  {
    return plugged;
  }

  public boolean getPresent()
  {
    return present;
  }

  public int getLevel()
  {
    return level;
  }

  public int getScale()
  {
    return scale;
  }

  /**
   * Integer percentage of stored level over stored scale, truncated: level 2 with scale 3 gives
   * 66.
   */
  public int getBatteryLevel()
  {
    return level * 100 / scale;
  }

  public String getTechnology()
  {
    return technology;
  }

  public int getTemperature()
  {
    return temperature;
  }

  public int getVoltage()
  {
    return voltage;
  }

  /**
   * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
   * swallowed so repeated calls do nothing.
   */
  public void unregister()
  {
    try
    {
      context.getApplicationContext().unregisterReceiver(receiver);
    }
    catch (IllegalArgumentException ignored)
    {
    }
  }

  /**
   * Re-registers after unregister and reprocesses the sticky intent, so values that changed
   * meanwhile are reported to a listener already set.
   */
  public void register()
  {
    Intent intent = context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    onBatteryIntent(intent);
  }
}
