/*
 * Joins a WPA or WPA2 pre-shared-key network through WifiManager and returns whether the reconnect
 * request was accepted. It looks for a saved configuration with the same SSID and updates its key,
 * or builds a new configuration, then drops the current link, enables the chosen network while
 * disabling the others, and reconnects. An empty SSID or password, a null list of saved networks
 * or a -1 network id all return false before any connection change.
 */
package com.lorrevel.androidencoder;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.configuration.common.WifiConfig;

import java.util.List;

public class WifiConnector {

    // Adds or updates the configuration for the given network, then reconnects to it.
    public static boolean connectWifi(WifiConfig wifiConfig) {

        // Both values are required because the configuration built below always uses a pre-shared
        // key.
        if ( (TextUtils.isEmpty(wifiConfig.password)) ||
                (TextUtils.isEmpty(wifiConfig.ssid)) ) {
            return false;
        }

        final String networkSSID = wifiConfig.ssid;
        final String networkPass = wifiConfig.password;

        WifiManager wifiManager = (WifiManager) DbApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int netId;
        Boolean connected = false;
        WifiConfiguration conf = null;
        List<WifiConfiguration> configuredWifis = wifiManager.getConfiguredNetworks();
        // WifiManager can return null here; this is treated as failure before anything is changed.
        if (configuredWifis == null) {
            return false;
        }

        for (WifiConfiguration item : configuredWifis) {
            // Saved SSIDs are stored in quotes, so a network called lab is matched against "lab"
            // with the quote characters included.
            if (item.SSID != null && item.SSID.equals("\"" + networkSSID + "\"")) {
                conf = item;
                break;
            }
        }

        if (conf == null) {
            conf = new WifiConfiguration();
            conf.SSID = "\"" + networkSSID + "\"";
            // Quoting the key marks it as a passphrase rather than a hex key.
            conf.preSharedKey = '"' + networkPass + '"';
            conf.status = WifiConfiguration.Status.DISABLED;
            conf.priority = 40;
            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

            netId = wifiManager.addNetwork(conf);
        }
        else {
            conf.preSharedKey = '"' + networkPass + '"';
            // Only the key is replaced on an existing entry; its other settings are kept.
            netId = wifiManager.updateNetwork(conf);
        }

        // Both addNetwork and updateNetwork report failure as -1.
        if (netId == -1) {
            return false;
        }

        wifiManager.disconnect();
        // Passing true disables every other saved network, so the reconnect can only pick this
        // one.
        wifiManager.enableNetwork(netId, true);
        // reconnect returns whether the request was accepted, not whether the link came up.
        connected = wifiManager.reconnect();

        return connected;
    }
}
