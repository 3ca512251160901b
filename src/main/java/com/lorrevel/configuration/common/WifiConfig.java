/*
 * Holds a Wi-Fi network's SSID and password read by Gson from ssid and password; toString prints
 * both as written.
 */
package com.lorrevel.configuration.common;

import com.google.gson.annotations.SerializedName;

public class WifiConfig {
    @SerializedName("ssid")
    public String ssid;

    @SerializedName("password")
    public String password;

    @Override
    public String toString() {
        return "WiFiConfig{" +
                "SSID='" + ssid + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
