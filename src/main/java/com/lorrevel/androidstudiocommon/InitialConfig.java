/*
 * Reads a small key=value settings file from external storage, in viewer or encoder mode chosen at
 * construction. The constructor locates the file and, only if it exists, fills either a
 * SparseArray of numbered server entries plus preferred server and user, or one encoder config.
 * All lookups go through findValue over the raw file text. isConfigValid then checks the loaded
 * fields for completeness, and deleteConfig removes the file when it is writable.
 */
package com.lorrevel.androidstudiocommon;

import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressWarnings({"WeakerAccess", "unused"})
public class InitialConfig {
    // Mode constants; the constructor stores the chosen one in mode.
    public static final int TYPE_VIEWER = 0;
    public static final int TYPE_ENCODER = 1;

    // Only the first 1024 bytes of the file are ever read, so keys beyond that are not found.
    private static final int BUFFER_SIZE = 1024;
    // Both paths are resolved against the external storage root, one per mode.
    private static final String VIEWER_CONFIG_PATH = "/tvi-viewer/initial-config.ini";
    private static final String ENCODER_CONFIG_PATH = "/tvi-encoder/initial-config.ini";

    // Viewer config specific
    private static final String KEY_SERVER_ADDRESS = "server_address";
    private static final String KEY_SERVER_NAME = "server_name";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ENCRYPT = "encrypt";
    private static final String KEY_PREFERRED_SERVER = "preferred_server";
    private static final String KEY_PREFERRED_USER = "preferred_user";

    // Encoder config specific
    private static final String KEY_ENCODER_NAME = "encoder_name";
    // Viewer mode is the default and the fallback for any type greater than TYPE_ENCODER.
    private int mode = TYPE_VIEWER; // Default
    private File storageDir = null;
    private File configFile = null;
    private SparseArray<ServerConfig> servers = null;
    private EncoderConfig encoderConfig = null;
    private String preferredServer = null;
    private String preferredUser = null;

    public InitialConfig(int type) {
        if (type <= TYPE_ENCODER)
            mode = type;
        else mode = TYPE_VIEWER;
        String state = Environment.getExternalStorageState();
        // A read-only mount is accepted because the file is only read here; when storage is not
        // mounted configFile stays null and configExists returns false.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            storageDir = Environment.getExternalStorageDirectory();
            if (mode == TYPE_VIEWER)
                configFile = new File(storageDir, VIEWER_CONFIG_PATH);
            else if (mode == TYPE_ENCODER)
                configFile = new File(storageDir, ENCODER_CONFIG_PATH);
            // If the file is absent, servers and encoderConfig stay null.
            if (configFile.exists()) {
                if (mode == TYPE_VIEWER)
                    loadServers();
                else if (mode == TYPE_ENCODER)
                    loadEncoderConfig();
            }
        }
    }

    // Returns the trimmed text after the first '=' following the first occurrence of key, up to
    // the next newline or the end of the buffer, or "" when the key or the '=' is missing.
    private String findValue(String buffer, String key) {
        String result = "";
        // Plain substring search: the first occurrence anywhere wins, so looking up
        // "server_address1" also matches inside "server_address10", and "password" matches inside
        // "password0".
        int i = buffer.indexOf(key);
        if (i != -1) {
            int j = buffer.indexOf("=", i);
            if (j != -1) {
                // trim also strips a trailing '\r' and the zero characters left over from the
                // unfilled part of the byte buffer.
                int k = buffer.indexOf("\n", j);
                if (k == -1)
                    k = buffer.length();
                result = buffer.substring(j + 1, k).trim();
                if (result == null)
                    result = "";
            }
        }
        return result;
    }

    private boolean loadServers() {
        if (configFile.exists()) {
            byte buffer[] = new byte[BUFFER_SIZE];
            // A fresh map is created on each load, so it exists even when reading the file fails.
            servers = new SparseArray<ServerConfig>();

            FileInputStream fin = null;
            try {
                fin = new FileInputStream(configFile);
                // A single read fills at most BUFFER_SIZE bytes; unfilled bytes stay zero.
                fin.read(buffer);
                // Decoded with the platform default charset.
                String fileData = new String(buffer);
                int i = 0;
                String address;
                ServerConfig server;
                int count = 0;

                // First pass counts consecutive indexes: with server_address0 and server_address1
                // present but no server_address2, the loop stops at 2.
                for (int ii = 0; ; ii++) {
                    address = findValue(fileData, KEY_SERVER_ADDRESS + ii);
                    if (address == "")
                        break;
                    else count++;
                }

                // Second pass builds one entry per counted index, keyed by that index; missing
                // name, user or password keys become "".
                for (i = 0; i < count; i++) {
                    server = new ServerConfig();
                    address = findValue(fileData, KEY_SERVER_ADDRESS + i);
                    server.address = address;
                    address = findValue(fileData, KEY_SERVER_NAME + i);
                    server.serverName = address;
                    address = findValue(fileData, KEY_USER_NAME + i);
                    server.userName = address;
                    address = findValue(fileData, KEY_PASSWORD + i);
                    server.password = address;
                    address = findValue(fileData, KEY_ENCRYPT + i);
                    // Encryption is on only for the exact lowercase text "true".
                    server.encrypt = address.equals("true");
                    servers.put(i, server);
                }

                // The preferred keys carry no index and come out as "" when absent.
                preferredServer = findValue(fileData, KEY_PREFERRED_SERVER);
                preferredUser = findValue(fileData, KEY_PREFERRED_USER);

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (fin != null) {
                    try { fin.close(); } catch (IOException e) { e.printStackTrace(); }
                }
            }
        }
        return false;
    }

    private boolean loadEncoderConfig() {
        if (configFile.exists()) {
            byte buffer[] = new byte[BUFFER_SIZE];
            encoderConfig = new EncoderConfig();

            FileInputStream fin = null;
            try {
                fin = new FileInputStream(configFile);
                fin.read(buffer);
                String fileData = new String(buffer);
                String address;

                // The encoder file uses unindexed keys, sharing the server_address, password and
                // encrypt names with the viewer format.
                address = findValue(fileData, KEY_SERVER_ADDRESS);
                encoderConfig.serverAddress = address;
                address = findValue(fileData, KEY_ENCODER_NAME);
                encoderConfig.encoderName = address;
                address = findValue(fileData, KEY_PASSWORD);
                encoderConfig.password = address;
                address = findValue(fileData, KEY_ENCRYPT);
                encoderConfig.encrypt = address.equals("true");

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (fin != null) {
                    try { fin.close(); } catch (IOException e) { e.printStackTrace(); }
                }
            }
        }
        return false;
    }

    // True only when a path was resolved and the file still exists at call time.
    public boolean configExists() {
        boolean ret = false;
        if ((configFile != null) && configFile.exists())
            ret = true;
        return ret;
    }

    public boolean isConfigValid() {
        boolean ret = false;
        if ((configFile != null) && configFile.exists()) {
            if (mode == TYPE_VIEWER) {
                // Every server must have a non-empty address and user name; an empty map passes
                // this loop.
                for (int i = 0; i < servers.size(); i++) {
                    int key = servers.keyAt(i);
                    ServerConfig server = servers.get(key);
                    if ((server != null) && (server.address != null) && (server.address.length() > 0) &&
                            (server.userName != null) && (server.userName.length() > 0)) {
                        continue;
                    }
                    return false;
                }
                // An empty preferred_server skips the match requirement, so any set of complete
                // servers is valid. It is null only when the file could not be read: no server
                // matches then, so the config is not valid.
                if (preferredServer == null || !preferredServer.contentEquals("")) {
                    for (int i = 0; i < servers.size(); i++) {
                        int key = servers.keyAt(i);
                        ServerConfig server = servers.get(key);
                        if (server != null) {
                            // A match needs both the address equal to preferred_server and the
                            // user name equal to preferred_user; for example preferred_server=a
                            // with preferred_user=b matches only a server with address a and user
                            // b.
                            if (preferredServer.contentEquals(server.address)) {
                                if (preferredUser.contentEquals(server.userName))
                                    return true;
                            }
                        } else return false;
                    }
                    return false;
                }
                return true;
            } else if (mode == TYPE_ENCODER) {
                // Server address, encoder name and password must all be non-empty; the encrypt
                // flag is not checked.
                if ((encoderConfig.serverAddress != null) && (encoderConfig.serverAddress.length() > 0) &&
                        (encoderConfig.encoderName != null) && (encoderConfig.encoderName.length() > 0) &&
                        (encoderConfig.password != null) && (encoderConfig.password.length() > 0))
                    ret = true;
            }
        }
        return ret;
    }

    public SparseArray<ServerConfig> getServers() {
        return servers;
    }

    public EncoderConfig getEncoderConfig() {
        return encoderConfig;
    }

    // Returns false when there is no file, when it is not writable, or when the delete itself
    // fails.
    public boolean deleteConfig() {
        if ((configFile != null) && configFile.exists()) {
            if (configFile.canWrite())
                return configFile.delete();
            else {
                Log.w("INI", "Initial Config INI file is read only");
                return false;
            }
        }
        return false;
    }

    public String getPreferredServer() { return preferredServer; }

    public String getPreferredUser() { return preferredUser; }

    // After this call getServers returns null.
    public void clearServers() { servers = null; }

    // Inner, non-static classes, so instances belong to an InitialConfig; after loading, missing
    // string keys are "" rather than null.
    public class ServerConfig {
        public String address = null;
        public String serverName = null;
        public String userName = null;
        public String password = null;
        public boolean encrypt;
    }

    public class EncoderConfig {
        public String serverAddress = null;
        public String encoderName = null;
        public String password = null;
        public boolean encrypt;
    }

}
