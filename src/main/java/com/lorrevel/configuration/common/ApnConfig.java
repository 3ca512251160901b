/*
 * Holds one access point setting that Gson fills from the JSON keys name, apn, username and
 * password, each left null when its key is absent; toString prints all four values.
 */
package com.lorrevel.configuration.common;

import com.google.gson.annotations.SerializedName;

public class ApnConfig {
    @SerializedName("name")
    public String name;

    @SerializedName("apn")
    public String apn;

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @Override
    public String toString() {
        return "APNConfig{" +
                "name='" + name + '\'' +
                ", apn='" + apn + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
