/*
 * Opens a new TCP connection for each message, writes it with DataOutputStream.writeUTF (a
 * two-byte length prefix, then modified UTF-8), and closes the connection. Any failure is logged
 * to logcat and the message is lost.
 */
package com.lorrevel.remotelog;

import android.util.Log;

import java.io.DataOutputStream;
import java.net.Socket;

public class RemoteLogSender {

    public static void send(String message, String host, int port) {
        // TODO how to re-try if the send fails.
        try {
            Socket client = new Socket(host, port);
            try {
                DataOutputStream dataOutStream = new DataOutputStream(client.getOutputStream());
                dataOutStream.writeUTF(message);
            } finally {
                client.close();
            }
        } catch (Exception e) {
            Log.e("RemoteLog", e.toString());
        }
    }
}
