package com.lorrevel.remotelog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class to facilitate writing logs to the logcat and over the network to a remote log server.
 */
public class RemoteLog {

    /**
     * SimpleDateFormat is not thread-safe. All use goes through timestamp(), which locks on it.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    protected static boolean enabled;
    private static String host;
    private static String port;
    private static HandlerThread thread;
    private static LogHandler handler;

    /**
     * Configure the remotelog properties.
     * <p/>
     * Since its not enabled to start with will only activate remote logging if both the host and port combo is supplied
     *
     * @param host
     * @param port
     */
    protected static void configure(String host, String port) {
        // Remote sending is switched off if either value is empty. Logging to logcat goes on
        // regardless.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            enabled = false;
            return;
        }

        RemoteLog.host = host;
        RemoteLog.port = port;

        // Every successful call starts a new HandlerThread and replaces handler. Messages are then
        // sent from that one background thread in the order they were posted.
        try {
            if (thread != null) {
                thread.quit();
            }
            thread = new HandlerThread("RemoteLog", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();

            // Get the HandlerThread's Looper and use it for our Handler
            handler = new LogHandler(thread.getLooper());
            // Set only after handler is assigned, so post() never sees enabled with no handler on
            // this path.
            enabled = true;
            // Sent after enabled is set, so this first message also goes to the remote server.
            info("RemoteLog", "RemoteLog configured");
        } catch (Exception e) {
        }
    }

    /**
     * Posts the message to the network log if it is enabled.
     * <p/>
     * To enable, supply a ip address and network port
     *
     * @param key   Log tag
     * @param value Message to be posted
     */
    private static void post(char level, String key, String value) {
        // When remote logging is disabled, messages go only to logcat.
        if (enabled) {
            handler.postLog(level, key, value);
        }
    }

    /**
     * Call to log a debug level message TODO check if it should be posted
     *
     * @param key   Log tag
     * @param value Message to be posted
     */
    public static void debug(String key, String value) {
        post('D', key, value);
        Log.d(key, value);
    }

    private static String timestamp() {
        synchronized (timeFormat) {
            return timeFormat.format(new Date());
        }
    }

    /**
     * Example output: "14:05:09.123 D/Camera: frame".
     */
    private static String formatMessage(char level, String key, String message) {
        return timestamp() + " " + level + "/" + key + ": " + message;
    }

    public static void info(String key, String value) {
        post('I', key, value);
        Log.i(key, value);
    }

    public static void verbose(String key, String value) {
        post('V', key, value);
        Log.v(key, value);
    }

    public static void warn(String key, String value) {
        post('W', key, value);
        Log.w(key, value);
    }

    public static void error(String key, String value) {
        post('E', key, value);
        Log.e(key, value);
    }

    private static class LogHandler extends Handler {

        LogHandler(Looper looper) {
            super(looper);
        }

        public void postLog(char level, String key, String value) {
            Message msg = obtainMessage();
            msg.what = 1;
            // The timestamp is taken when the message is posted, not when it is sent.
            msg.obj = formatMessage(level, key, value);
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The port string is parsed on every send. Each message opens its own
                    // connection.
                    try {
                        RemoteLogSender.send((String) msg.obj, host, Integer.valueOf(port));
                    } catch (IllegalArgumentException e) {
                        Log.w("RemoteLog", "Invalid remote log port: " + port);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
