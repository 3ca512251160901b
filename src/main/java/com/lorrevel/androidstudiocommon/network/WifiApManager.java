/*
 * Turns the device's Wi-Fi hotspot on and off and reports its state, through one shared instance
 * bound to WifiManager. A static block looks up the needed methods once, and each instance method
 * invokes one of them on the WifiManager and logs reflection errors. Listeners live in a map.
 * Adding the first one registers an ApStateReceiver, which converts each state broadcast into
 * ApState and ApError values for every listener; removing the last one unregisters it.
 */
package com.lorrevel.androidstudiocommon.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton wrapper around hidden WifiManager hotspot methods found by reflection. setApEnabled
 * reports failure when they were not found (isApApiAvailable); the other accessors then throw
 * NullPointerException, because only reflection errors are caught.
 */
public final class WifiApManager {

  private static final String TAG = WifiApManager.class.getSimpleName();

  private static Method setApEnabledMethod;

  private static Method getApConfigMethod;

  private static Method setApConfigMethod;

  private static Method getApStateMethod;

  private static Method isApEnabledMethod;

  private static final String ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";

  private static final String EXTRA_WIFI_STATE = "wifi_state";

  private static final String EXTRA_WIFI_AP_ERROR_CODE = "wifi_ap_error_code";

  private static final String EXTRA_PREVIOUS_WIFI_STATE = "previous_wifi_state";

  /**
   * Raw state codes from the broadcast and from getApState, 10 through 14; the receiver maps them
   * to ApState in this order.
   */
  private static final int WIFI_AP_STATE_DISABLING = 10;

  private static final int WIFI_AP_STATE_DISABLED = 11;

  private static final int WIFI_AP_STATE_ENABLING = 12;

  private static final int WIFI_AP_STATE_ENABLED = 13;

  private static final int WIFI_AP_STATE_FAILED = 14;

  /**
   * Error codes from the broadcast extra. Only 0 is checked, and any other value counts as
   * NO_CHANNEL.
   */
  private static final int AP_ERROR_GENERAL = 0;

  private static final int AP_ERROR_NO_CHANNEL = 1;

  private static WifiApManager instance = null;

  /**
   * Keyed by the listener's hashCode, so two listeners with equal hash codes replace each other.
   */
  private ConcurrentHashMap<Integer, WifiApListener> listeners
      = new ConcurrentHashMap<>();

  private Context context;
  private final WifiManager wifiManager;
  private WifiApManager.ApStateReceiver stateReceiver;
  private WifiConfiguration apConfig;

  static {
    // The hotspot API is hidden, so it is looked up by reflection.
    for (Method method : WifiManager.class.getDeclaredMethods()) {
      // Matched by name only. If a name appears more than once, the last one in the returned array
      // is kept.
      switch (method.getName()) {
        case "setWifiApEnabled":
          setApEnabledMethod = method;
          break;
        case "getWifiApConfiguration":
          getApConfigMethod = method;
          break;
        case "setWifiApConfiguration":
          setApConfigMethod = method;
          break;
        case "getWifiApState":
          getApStateMethod = method;
          break;
        case "isWifiApEnabled":
          isApEnabledMethod = method;
          break;
        default:
          break;
      }
    }
  }

  private WifiApManager(Context context) {
    this.context = context;
    this.wifiManager = (WifiManager) context.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
  }

  /**
   * Creates the instance on the first call and keeps that first context; contexts passed later are
   * ignored.
   */
  public static WifiApManager getInstance(Context context) {
    if (instance == null) {
      instance = new WifiApManager(context);
    }
    return instance;
  }

  /**
   * Requires four of the methods; setApConfigMethod is not part of the check.
   */
  private static boolean isApApiAvailable() {
    return getApStateMethod != null && isApEnabledMethod != null
        && setApEnabledMethod != null && getApConfigMethod != null;
  }

  public void setApConfig(WifiConfiguration apConfig) {
    this.apConfig = apConfig;
  }

  public void addListener(WifiApListener listener) {
    if (listener != null) {
      this.listeners.put(listener.hashCode(), listener);
      // The broadcast receiver is registered once, when the first listener arrives.
      if (this.stateReceiver == null) {
        this.stateReceiver = new ApStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_WIFI_AP_STATE_CHANGED);
        context.registerReceiver(this.stateReceiver,
            intentFilter);
      }
    }
  }

  public boolean isApEnabled() {
    Object enabled = null;
    try {
      enabled = isApEnabledMethod.invoke(this.wifiManager);
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
      Log.e(TAG, "", ex);
    }
    // A failed call or a null result reads as disabled.
    return enabled == null ? false : ((Boolean) enabled).booleanValue();
  }

  public boolean setApEnabled(boolean state) {
    boolean res = false;

    // Wifi is switched off before the hotspot is enabled.
    if (state) {
      this.wifiManager.setWifiEnabled(false);
    }
    // Uses the config from setApConfig if one is set, otherwise the system's current one, which
    // may be null.
    WifiConfiguration config = getApConfig();

    Object apResult = null;
    try {
      if (isApApiAvailable()) {
        apResult = setApEnabledMethod.invoke(this.wifiManager,
            config, state);
      }
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
      Log.e(TAG, "", ex);
    }

    // A null result also covers a failed invoke or a platform without the hotspot API, and in
    // that case wifi is left off even when disabling.
    if (apResult == null) {
      this.wifiManager.setWifiEnabled(false);
      res = false;
    } else {
      // After a successful disable call, wifi is turned back on; the boolean returned by the
      // hidden method becomes the result.
      if (!state) {
        this.wifiManager.setWifiEnabled(true);
      }
      res = (boolean) apResult;
    }

    return res;
  }

  public int getApState() {
    int state = -1;
    Object result = null;
    try {
      result = getApStateMethod.invoke(this.wifiManager);
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
      Log.e(TAG, "", ex);
    }

    if (result == null) {
      return -1;
    } else {
      state = (int) result;

      // Codes below 10 are shifted into the 10..14 range, so 3 becomes 13, matching
      // WIFI_AP_STATE_ENABLED. A failed call returns -1.
      if (state < 10) {
        state += 10;
      }

      return state;
    }
  }

  public void removeListener(WifiApListener listener) {
    if (listener != null) {
      this.listeners.remove(listener.hashCode());
      // Once the map is empty, the receiver is unregistered and cleared, so a later addListener
      // registers a new one.
      if (this.listeners.size() == 0 && this.stateReceiver != null) {
        context.unregisterReceiver(this.stateReceiver);
        this.stateReceiver = null;
      }
    }
  }

  public WifiConfiguration getApConfig() {
    WifiConfiguration config = null;

    // A stored config wins over the system one; setApConfig(null) falls back to reading the system
    // config again.
    if (this.apConfig != null) {
      config = this.apConfig;
    } else {
      Object configObj = null;
      try {
        configObj = getApConfigMethod.invoke(this.wifiManager);
      } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
        Log.e(TAG, "", ex);
      }
      config = (configObj == null) ? null : (WifiConfiguration) configObj;
    }
    return config;
  }

  public enum ApError {

    GENERAL,
    NO_CHANNEL
  }

  public enum ApState {
    DISABLING,
    DISABLED,
    ENABLING,
    ENABLED,
    FAILED
  }

  public class ApStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts without the state extra are ignored; any code outside 10..13 becomes FAILED.
      if (intent.hasExtra(EXTRA_WIFI_STATE)) {
        ApState state;
        int wifiState = intent.getIntExtra(EXTRA_WIFI_STATE, WIFI_AP_STATE_FAILED);

        switch (wifiState) {
          case WIFI_AP_STATE_DISABLING:
            state = ApState.DISABLING;
            break;
          case WIFI_AP_STATE_DISABLED:
            state = ApState.DISABLED;
            break;
          case WIFI_AP_STATE_ENABLING:
            state = ApState.ENABLING;
            break;
          case WIFI_AP_STATE_ENABLED:
            state = ApState.ENABLED;
            break;
          default:
            state = ApState.FAILED;
            break;
        }

        // With no error extra the error is NO_CHANNEL; with one, 0 means GENERAL and any other
        // value NO_CHANNEL.
        ApError error = ApError.NO_CHANNEL;
        if (intent.hasExtra(EXTRA_WIFI_AP_ERROR_CODE)) {
          error = (intent.getIntExtra(EXTRA_WIFI_AP_ERROR_CODE, 0) == AP_ERROR_GENERAL) ? ApError.GENERAL : ApError.NO_CHANNEL;
        }

        // Iterates the keys and looks each listener up again, skipping any removed in the
        // meantime. The concurrent map lets listeners be added or removed during this loop without
        // an exception.
        for (Integer key : listeners.keySet()) {
          WifiApListener listener = listeners.get(key);
          if (listener != null) {
            listener.onApStateChanged(state, error);
          }
        }
      }
    }

  }

}
