/*
 * Tracks the device's network type, airplane mode and signal level per technology, and reports
 * changes to one NetworkListener. The constructor registers four broadcast receivers
 * (connectivity, wifi RSSI, WiMAX level, airplane mode) and the monitor itself as a
 * PhoneStateListener, then reads the current airplane mode and active network. Receivers and
 * telephony callbacks update shared fields such as networkType, networkSubtype and the cached
 * level per technology, and getSignalLevel picks the cached level that matches the current type.
 * unregisterReceivers and registerReceivers stop and restart all five sources together.
 */
package com.lorrevel.androidstudiocommon.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkMonitor extends PhoneStateListener {
  public final static String NO_CONNECTION_LABEL = "No Connection";
  public final static String UNKNOWN_LABEL = "Unknown";
  public final static String LAN_LABEL = "LAN";
  public final static String WLAN_LABEL = "WLAN";
  public final static String GPRS_LABEL = "GPRS";
  public final static String EDGE_LABEL = "EDGE";
  public final static String UMTS_LABEL = "3G/UMTS";
  public final static String HSDPA_LABEL = "HSDPA";
  public final static String HSUPA_LABEL = "HSUPA";
  public final static String HSPA_LABEL = "HSPA";
  public final static String HSPAP_LABEL = "HSPAP";
  public final static String CDMA_LABEL = "CDMA";
  public final static String ONEXRTT_LABEL = "1XRTT";
  public final static String EVDO_REV0_LABEL = "EVDOREV0";
  public final static String EVDO_REVA_LABEL = "EVDOREVA";
  public final static String EVDO_REVB_LABEL = "EVDOREVB";
  public final static String WIMAX_LABEL = "WIMAX";
  public static final String LTE_LABEL = "LTE";
  public static final int KIND_CELLULAR = 0;
  public static final int KIND_WIFI = 1;
  public static final int KIND_MOBILE_MMS = 2;
  public static final int KIND_MOBILE_SUPL = 3;
  public static final int KIND_MOBILE_DUN = 4;
  public static final int KIND_MOBILE_HIPRI = 5;
  /**
   * Single listener; each callback checks it for null. Events that arrive before setListener still
   * update the fields, except in the DATA_CONNECTED case.
   */
  private NetworkListener listener = null;
  private Context context;
  private boolean airplaneMode = false;
  private String networkName = NO_CONNECTION_LABEL;
  /**
   * Assumed to be wifi until the constructor or a broadcast reads the active network.
   */
  private int networkType = ConnectivityManager.TYPE_WIFI;
  private int networkSubtype = 1;
  private int wifiRssi = 99;//invalid value.
  /**
   * Percent value for GSM non-LTE signals; see the scaling in the signal callback.
   */
  private int signalPercent = -1;//InvalidValue
  /**
   * Cached levels. The computed ones (wifi, CDMA, EVDO, GSM) use a 0 to 4 scale; WiMAX and LTE
   * keep whatever value their source reports.
   */
  private int wifiLevel = 0;
  private int cdmaLevel = 0;
  private int evdoLevel = 0;
  private int gsmLevel = 0;
  private int wimaxLevel = 0;
  private int lteLevel = 0;
  private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Rereads the active network from ConnectivityManager on each broadcast; the intent extras
      // are not used.
      ConnectivityManager connectivityMngr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityMngr.getActiveNetworkInfo();
      if (networkInfo != null) {
        networkType = networkInfo.getType();
        networkSubtype = networkInfo.getSubtype();
        networkName = getNetworkTypeName(networkType, networkSubtype);
      } else {
        networkType = ConnectivityManager.TYPE_ETHERNET;
        networkName = NO_CONNECTION_LABEL;
      }
      if (listener != null) {
        listener.onNetworkChanged(networkName, getInterfaceName(networkType));
      }
    }

  };
  private BroadcastReceiver rssiReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing extra reads as RSSI 0, and calculateSignalLevel with 5 levels maps the RSSI to
      // 0..4.
      wifiRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
      wifiLevel = WifiManager.calculateSignalLevel(wifiRssi, 5);
      if (listener != null) {
        listener.onSignalChanged(ConnectivityManager.TYPE_WIFI, 0, false, wifiLevel);
      }
    }
  };

  private BroadcastReceiver wimaxReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The level is taken as sent, defaulting to 0, with no rescaling.
        wimaxLevel = intent.getIntExtra("newSignalLevel", 0);
      if (listener != null) {
        listener.onSignalChanged(ConnectivityManager.TYPE_WIMAX, 0, false, wimaxLevel);
      }
    }
  };

  private BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A true state extra leads to onConnected and false to onDisconnected; a missing extra
      // counts as false.
      airplaneMode = intent.getBooleanExtra("state", false);
      if (listener != null) {
        if (airplaneMode) {
          listener.onConnected();
        } else {
          listener.onDisconnected();
        }
      }
    }
  };

  public NetworkMonitor(Activity activity) {
    // Keeps the application context rather than the activity itself.
    this(activity.getApplicationContext());
  }

  public NetworkMonitor(Context context) {
    this.context = context;
    // Registers all four receivers at once; unregisterReceivers releases them.
    this.context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    this.context.registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
    this.context.registerReceiver(wimaxReceiver, new IntentFilter("android.net.wimax.SIGNAL_LEVEL_CHANGED"));
    this.context.registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

    TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    // The monitor is its own PhoneStateListener. unregisterReceivers also stops this listening,
    // and registerReceivers starts it again.
    telephonyManager.listen(this, LISTEN_DATA_CONNECTION_STATE | LISTEN_SIGNAL_STRENGTHS);


    // Reads the starting airplane mode, because the receiver only learns of later changes.
    airplaneMode = Settings.Global.getInt(this.context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

    ConnectivityManager connectivityMngr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityMngr.getActiveNetworkInfo();
    // Same mapping as connectivityReceiver, except that with no active network networkType keeps
    // its wifi default.
    if (networkInfo != null) {
      networkType = networkInfo.getType();
      networkSubtype = networkInfo.getSubtype();
      networkName = getNetworkTypeName(networkType, networkSubtype);
    } else {
      networkName = NO_CONNECTION_LABEL;
    }


  }

  /**
   * Grades dBm and Ec/Io from 0 to 4 each and returns the lower grade. For example, -80 dBm gives
   * 3 and an Ec/Io of -140 gives 1, so the level is 1.
   */
  private int getCdmaLevel(SignalStrength signal) {
    int level;
    int levelDbm;
    int levelEcio;
    int cdmaDbm = signal.getCdmaDbm();
    int cdmaEcio = signal.getCdmaEcio();

    if (cdmaDbm >= -75) {
      levelDbm = 4;
    } else if (cdmaDbm >= -85) {
      levelDbm = 3;
    } else if (cdmaDbm >= -95) {
      levelDbm = 2;
    } else if (cdmaDbm >= -100) {
      levelDbm = 1;
    } else {
      levelDbm = 0;
    }
    if (cdmaEcio >= -90) {
      levelEcio = 4;
    } else if (cdmaEcio >= -110) {
      levelEcio = 3;
    } else if (cdmaEcio >= -130) {
      levelEcio = 2;
    } else if (cdmaEcio >= -150) {
      levelEcio = 1;
    } else {
      levelEcio = 0;
    }
    level = (levelDbm < levelEcio) ? levelDbm : levelEcio;
    return level;
  }

  /**
   * Same scheme as getCdmaLevel with EVDO thresholds: -70 dBm gives 3 and an SNR of 8 gives 4, so
   * the level is 3.
   */
  private int getEvdoLevel(SignalStrength signal) {
    int level;
    int levelEvdoDbm;
    int levelEvdoSnr;
    int evdoDbm = signal.getEvdoDbm();
    int evdoSnr = signal.getEvdoSnr();

    if (evdoDbm >= -65) {
      levelEvdoDbm = 4;
    } else if (evdoDbm >= -75) {
      levelEvdoDbm = 3;
    } else if (evdoDbm >= -90) {
      levelEvdoDbm = 2;
    } else if (evdoDbm >= -105) {
      levelEvdoDbm = 1;
    } else {
      levelEvdoDbm = 0;
    }

    if (evdoSnr >= 7) {
      levelEvdoSnr = 4;
    } else if (evdoSnr >= 5) {
      levelEvdoSnr = 3;
    } else if (evdoSnr >= 3) {
      levelEvdoSnr = 2;
    } else if (evdoSnr >= 1) {
      levelEvdoSnr = 1;
    } else {
      levelEvdoSnr = 0;
    }

    level = (levelEvdoDbm < levelEvdoSnr) ? levelEvdoDbm : levelEvdoSnr;
    return level;
  }

  /**
   * Maps the GSM ASU value to 0..4. For example, asu 10 is below 12 but at least 8, so it gives 3.
   */
  private int getGsmLevel(SignalStrength signal) {
    int level;
    int asu = signal.getGsmSignalStrength();

    // asu <= 2 is a very weak signal, so no bars are shown.
    // asu = 99 means the signal strength is unknown.

    if (asu <= 2 || asu == 99) {
      level = 0;
    } else if (asu >= 12) {
      level = 4;
    } else if (asu >= 8) {
      level = 3;
    } else if (asu >= 5) {
      level = 2;
    } else {
      level = 1;
    }
    return level;
  }

  /**
   * Calls getLteLevel on the SignalStrength by reflection. If the method is missing or the call
   * fails, the stack trace is printed and 0 is returned.
   */
  private int getLteLevel(SignalStrength signal) {
    int level = 0;
    Method getLteLevelMethod = null;
    // Below Honeycomb no lookup happens and the level stays 0.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      try {
        getLteLevelMethod = signal.getClass().getMethod("getLteLevel");
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }

      if (getLteLevelMethod != null) {
        try {
          level = (Integer) getLteLevelMethod.invoke(signal);
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      }
    }
    return level;
  }

  /**
   * Asks WifiManager through the application context; returns null only when there is no
   * connection info.
   */
  public String getSsid() {
    WifiManager wifiManager = null;
    String res = null;
    Context appContext = context.getApplicationContext();
    wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    if (wifiInfo != null) {
      res = wifiInfo.getSSID();
    }
    return res;
  }

  /**
   * Wifi maps to WLAN0, mobile to MODEM, and every other type, including WiMAX and unknown values,
   * to ETH0.
   */
  public String getInterfaceName(int type) {
    String label = "";
    switch (type) {
      case ConnectivityManager.TYPE_WIFI:
        label = "WLAN0";
        break;
      case ConnectivityManager.TYPE_MOBILE:
        label = "MODEM";
        break;
      default:
        label = "ETH0";
        break;
    }
    return label;
  }

  /**
   * Turns a connectivity type and a telephony subtype into one of the label constants. Type 9
   * gives LAN; unknown types and mobile subtypes not listed give UNKNOWN_LABEL.
   */
  public String getNetworkTypeName(int type, int subtype) {
    String label = UNKNOWN_LABEL;
    if (type == ConnectivityManager.TYPE_WIFI) {
      label = WLAN_LABEL;
    } else if (type == 9) {
      label = LAN_LABEL;
    } else if (type == ConnectivityManager.TYPE_MOBILE) {
      if (subtype == TelephonyManager.NETWORK_TYPE_UMTS) {
        label = UMTS_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_HSDPA) {
        label = HSDPA_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_HSPA) {
        label = HSPA_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_HSPAP) {
        label = HSPAP_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_HSUPA) {
        label = HSUPA_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_1xRTT) {
        label = ONEXRTT_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_CDMA) {
        label = CDMA_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_EDGE) {
        label = EDGE_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_EVDO_0) {
        label = EVDO_REV0_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_EVDO_A) {
        label = EVDO_REVA_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_EVDO_B) {
        label = EVDO_REVB_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_GPRS) {
        label = GPRS_LABEL;
      } else if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
        label = LTE_LABEL;
      }
    } else if (type == ConnectivityManager.TYPE_WIMAX) {
      label = WIMAX_LABEL;
    }
    return label;
  }

  /**
   * Replaces any earlier listener; passing null stops notifications.
   */
  public void setListener(NetworkListener listener) {
    this.listener = listener;
  }

  /**
   * Queried fresh from TelephonyManager on each call, not cached.
   */
  public String getOperatorName() {
    TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getNetworkOperatorName();
  }

  public boolean isAirplaneModeOn() {
    return airplaneMode;
  }

  public String getNetworkName() {
    return networkName;
  }

  public int getNetworkType() {
    return networkType;
  }

  public int getNetworkSubtype() {
    return networkSubtype;
  }

  /**
   * Returns the interface name, such as WLAN0 or MODEM, not the user-facing network name.
   */
  public String getNetworkTypeLabel() {
    return getInterfaceName(networkType);
  }

  /**
   * Picks the cached level for the current type: wifi, CDMA or 1xRTT, EVDO, LTE or WiMAX, and GSM
   * for everything else. So a mobile HSDPA connection or an ethernet one returns gsmLevel.
   */
  public int getSignalLevel() {
    int result = 0;

    if (networkType == ConnectivityManager.TYPE_WIFI) {
      result = wifiLevel;
    } else if (((networkType == ConnectivityManager.TYPE_MOBILE)
          && (networkSubtype == TelephonyManager.NETWORK_TYPE_CDMA || networkSubtype == TelephonyManager.NETWORK_TYPE_1xRTT))) {
      result = cdmaLevel;
    } else if (((networkType == ConnectivityManager.TYPE_MOBILE)
        && (networkSubtype == TelephonyManager.NETWORK_TYPE_EVDO_0
        || networkSubtype == TelephonyManager.NETWORK_TYPE_EVDO_A
        || networkSubtype == TelephonyManager.NETWORK_TYPE_EVDO_B))) {
      result = evdoLevel;
    } else if ((networkType == ConnectivityManager.TYPE_MOBILE) && (networkSubtype == TelephonyManager.NETWORK_TYPE_LTE)) {
      result = lteLevel;
    } else if (networkType == ConnectivityManager.TYPE_WIMAX) {
      result = wimaxLevel;
    } else {
      result = gsmLevel;
    }

    return result;
  }

  /**
   * Reports the device's telephony feature, independent of current connectivity.
   */
  public boolean hasTelephony() {
    return context.getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
  }

  /**
   * Compares the phone type reported now. A device can be neither GSM nor CDMA, so both checks may
   * return false.
   */
  public boolean isGsmPhone() {
    TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    return TelephonyManager.PHONE_TYPE_GSM == telephonyManager.getPhoneType();
  }

  public boolean isCdmaPhone() {
    TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    return TelephonyManager.PHONE_TYPE_CDMA == telephonyManager.getPhoneType();
  }

  /**
   * Stays -1 until a GSM, non-LTE strength update arrives, and returns to -1 whenever that
   * strength is reported as 99.
   */
  public int getSignalPercent() {
    return this.signalPercent;
  }

  /**
   * Stops all five sources. The receivers must currently be registered, or Context throws
   * IllegalArgumentException.
   */
  public void unregisterReceivers() {
    context.unregisterReceiver(connectivityReceiver);
    context.unregisterReceiver(rssiReceiver);
    context.unregisterReceiver(wimaxReceiver);
    context.unregisterReceiver(airplaneReceiver);
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    telephonyManager.listen(this, LISTEN_NONE);
  }

  /**
   * Registers the same receivers and telephony events as the constructor; use it only after
   * unregisterReceivers, since the constructor already registered them.
   */
  public void registerReceivers() {
    context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    context.registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
    context.registerReceiver(wimaxReceiver, new IntentFilter("android.net.wimax.SIGNAL_LEVEL_CHANGED"));
    context.registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    telephonyManager.listen(this, LISTEN_DATA_CONNECTION_STATE | LISTEN_SIGNAL_STRENGTHS);
  }

  /**
   * The networkType parameter is the telephony subtype and shadows the field, so this.networkType
   * is used for the stored connectivity type.
   */
  @Override
  public void onDataConnectionStateChanged(int state, int networkType) {
    switch (state) {
      case TelephonyManager.DATA_DISCONNECTED:
        Log.d("ENC", "DATA disconnected");
        // A drop is reported only when the cached type is mobile, so losing data while wifi is
        // active is not reported.
        if (listener != null && this.networkType == ConnectivityManager.TYPE_MOBILE) {
          listener.onNetworkChanged(NO_CONNECTION_LABEL, getInterfaceName(this.networkType));
        }
        break;
      // Suspended data is reported the same way as a disconnect.
      case TelephonyManager.DATA_SUSPENDED:
        Log.d("ENC", "DATA suspended");
        if (listener != null && this.networkType == ConnectivityManager.TYPE_MOBILE) {
          listener.onNetworkChanged(NO_CONNECTION_LABEL, getInterfaceName(this.networkType));
        }
        break;
      case TelephonyManager.DATA_CONNECTING:
        Log.d("ENC", "DATA connecting..");
        break;
      // Marks the connection as mobile with the reported subtype and relabels it, but only when a
      // listener is set; without one the cached fields stay unchanged.
      case TelephonyManager.DATA_CONNECTED:
        Log.d("ENC", "DATA connected, type = " + networkType);
        if (listener != null) {
          this.networkType = ConnectivityManager.TYPE_MOBILE;
          this.networkSubtype = networkType;
          this.networkName = getNetworkTypeName(this.networkType, this.networkSubtype);
          listener.onNetworkChanged(this.networkName, getInterfaceName(this.networkType));
        }
        break;
    }
  }

  @Override
  public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    int level = 0;

    // Signal updates are ignored unless the cached type is mobile, so on wifi the cellular levels
    // keep their old values.
    if (networkType == ConnectivityManager.TYPE_MOBILE) {
      if (signalStrength.isGsm()) {
        if (networkSubtype == TelephonyManager.NETWORK_TYPE_LTE) {
          level = this.lteLevel = getLteLevel(signalStrength);
        } else {
          int value = signalStrength.getGsmSignalStrength();
          // ASU 99 means unknown and gives -1. Otherwise 0..31 is scaled with integer math, so 15
          // gives 1500 / 31 = 48.
          this.signalPercent = ((value == 99) ? -1 : (value * 100 / 31));
          level = this.gsmLevel = getGsmLevel(signalStrength);
        }
      } else if ((networkSubtype == TelephonyManager.NETWORK_TYPE_CDMA || networkSubtype == TelephonyManager.NETWORK_TYPE_1xRTT)) {
        level = cdmaLevel = getCdmaLevel(signalStrength);
      } else if ((networkSubtype == TelephonyManager.NETWORK_TYPE_EVDO_0
          || networkSubtype == TelephonyManager.NETWORK_TYPE_EVDO_A
          || networkSubtype == TelephonyManager.NETWORK_TYPE_EVDO_B)) {
        level = evdoLevel = getEvdoLevel(signalStrength);
      }

      // The listener hears the level computed here, which is 0 when no branch matched.
      if (listener != null) {
        listener.onSignalChanged(networkType, networkSubtype, signalStrength.isGsm(), level);
      }
    }
  }
}
