/*
 * Reads credentials from an externalApps JSON array through Gson and returns, through the
 * Credentials interface, the username and password of the first entry whose appName is TVI. The
 * two-argument constructor builds a one-entry array under that name, so the getters then return
 * the values passed in. Both getters scan the array the same way and return an empty string when
 * the array is null or holds no TVI entry.
 */
package com.lorrevel.configuration.a;

import com.lorrevel.configuration.common.Credentials;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ViProCredentialsConfig implements Credentials {
    private static final String TVI_APP_NAME = "TVI";

    @SerializedName("externalApps")
    public ExternalApp[] externalApps;

    public ViProCredentialsConfig() {
        // Default constructor
    }

    public ViProCredentialsConfig(String userName, String password) {
        externalApps = new ExternalApp[1];
        ExternalApp externalApp = new ExternalApp();
        externalApp.appName = TVI_APP_NAME;
        externalApp.username = userName;
        externalApp.password = password;
        externalApps[0] = externalApp;
    }

    @Override
    public String getUsername() {
        String retVal = "";

        // A null array is swapped for an empty one, so the loop runs zero times and the empty
        // default stands; break keeps the first TVI entry, whose username may itself be null.
        for (ExternalApp externalApp : externalApps == null ? new ExternalApp[0] : externalApps) {
            if (TVI_APP_NAME.equals(externalApp.appName)) {
                retVal = externalApp.username;
                break;
            }
        }
        return retVal;
    }

    @Override
    public String getPassword() {
        String retVal = "";
        for (ExternalApp externalApp : externalApps == null ? new ExternalApp[0] : externalApps) {
            if (TVI_APP_NAME.equals(externalApp.appName)) {
                retVal = externalApp.password;
                break;
            }
        }
        return retVal;
    }

    @Override
    public String toString() {
        return "ViProCredentialsConfig{" +
                "credentialsConfig=" + Arrays.toString(externalApps) +
                '}';
    }

    private static class ExternalApp {
        @SerializedName("appName")
        public String appName;

        @SerializedName("username")
        public String username;

        @SerializedName("password")
        public String password;

        public ExternalApp() {
            // Default constructor
        }

        @Override
        public String toString() {
            return "{" +
                    "appName='" + appName + '\'' +
                    ", encoderName='" + username + '\'' +
                    ", encoderPassword='" + password + '\'' +
                    '}';
        }
    }
}
