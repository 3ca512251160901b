/*
 * Checks that the remote log delivers formatted messages over TCP to the host and port saved in
 * its preferences, using a loopback server socket the test opens. setUp writes the server's port
 * into the preferences before each test calls RemoteLogConfig.init, and receive reads one message
 * from each accepted connection. The tests cover the startup message and notification, the
 * settings screen that edits and saves the port, and a port too large to parse that must not stop
 * later logging.
 */
package com.lorrevel.remotelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;

import com.lorrevel.androidstudiocommon.DbApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The remote log sends to the host and port of its settings (a local server socket here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class)
public class RemoteLogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and the 5 second accept timeout makes a
        // missing message fail the test instead of hanging it.
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        // commit writes synchronously, so the values are in place before init reads them.
        prefs().edit().putString("PREFERENCE_HOST_ADDRESS", "127.0.0.1")
                .putString("PREFERENCE_HOST_PORT", String.valueOf(server.getLocalPort())).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("remote_log", Context.MODE_PRIVATE);
    }

    private String receive() throws Exception {
        try (Socket client = server.accept()) {
            // readUTF expects a two-byte length followed by modified UTF-8, the framing that
            // DataOutputStream.writeUTF produces.
            return new DataInputStream(client.getInputStream()).readUTF();
        }
    }

    @Test
    public void configuredLogSendsEachMessageToTheServer() throws Exception {
        RemoteLogConfig.init(app);
        assertTrue(receive().endsWith(" I/RemoteLog: RemoteLog configured"));

        RemoteLog.warn("Camera", "frame lost");
        assertTrue(receive().matches("\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d W/Camera: frame lost"));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(98765);
        assertEquals("Remote Log: Configured", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void settingsScreenShowsAndSavesHostAndPort() throws Exception {
        RemoteLogConfig.init(app);
        receive();
        RemoteLogActionsActivity screen = Robolectric.buildActivity(RemoteLogActionsActivity.class).setup().get();
        TextInputLayout port = (TextInputLayout) screen.findViewById(R.id.input_java_ip_port);
        // The port field starts out filled from the saved preference.
        assertEquals(String.valueOf(server.getLocalPort()), port.getEditText().getText().toString());

        port.getEditText().setText("");
        screen.findViewById(R.id.button_save).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("", prefs().getString("PREFERENCE_HOST_PORT", null));
        // Saving an empty port stores the empty string and turns the log off.
        assertFalse(RemoteLog.enabled);
    }

    @Test
    public void portTooBigForAnIntDropsTheMessagesAndLoggingGoesOn() throws Exception {
        RemoteLogConfig.init(app);
        receive();
        RemoteLogActionsActivity screen = Robolectric.buildActivity(RemoteLogActionsActivity.class).setup().get();
        TextInputLayout port = (TextInputLayout) screen.findViewById(R.id.input_java_ip_port);
        // 99999999999 exceeds Integer.MAX_VALUE (2147483647), so the port cannot be read as an
        // int.
        port.getEditText().setText("99999999999");
        screen.findViewById(R.id.button_save).performClick();

        // "RemoteLog configured" and this message are dropped, and the log thread lives on
        RemoteLog.warn("Camera", "frame lost");
        // The log's handler is read reflectively from RemoteLog's static field so its looper can
        // be run; idle processes the queued work before the thread is checked.
        Looper looper = ReflectionHelpers.<Handler>getStaticField(RemoteLog.class, "handler").getLooper();
        shadowOf(looper).idle();
        assertTrue("the log thread died", looper.getThread().isAlive());

        // Saving a valid port again brings the startup message back, so logging still works after
        // the bad value.
        RemoteLogConfig.save("127.0.0.1", String.valueOf(server.getLocalPort()));
        assertTrue(receive().endsWith(" I/RemoteLog: RemoteLog configured"));
    }
}
