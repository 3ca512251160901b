/*
 * Drives the library's system monitors with broadcasts and simulated input, then checks what each
 * one passes to its listener: connectivity, battery, hotspot state, volume keys from a media
 * session and audio frames from the recorder. Every listener appends a string to the shared events
 * list, so each test asserts the exact order and number of callbacks. WifiApManager and
 * AudioRecorder are singletons held in static fields, which setUp clears before every test so each
 * test builds them against the current application. Broadcasts wait on the main looper and reach
 * receivers only when idle runs.
 */
package com.lorrevel.androidstudiocommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.VolumeProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.audio.AudioFrameListener;
import com.lorrevel.androidstudiocommon.audio.AudioRecorder;
import com.lorrevel.androidstudiocommon.battery.BatteryListener;
import com.lorrevel.androidstudiocommon.battery.BatteryMonitor;
import com.lorrevel.androidstudiocommon.network.NetworkListener;
import com.lorrevel.androidstudiocommon.network.NetworkMonitor;
import com.lorrevel.androidstudiocommon.network.WifiApListener;
import com.lorrevel.androidstudiocommon.network.WifiApManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Network, battery, orientation and hotspot monitors, media keys, audio capture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class)
public class MonitorsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new list per test, since JUnit creates a fresh instance for each test method.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // a new process: no hotspot manager or recorder held from an earlier test's application
        ReflectionHelpers.setStaticField(WifiApManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AudioRecorder.class, "instance", null);
    }

    /**
     * Delivers the broadcasts and posted work queued so far.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkMonitorReportsConnectivityChanges() {
        NetworkMonitor monitor = new NetworkMonitor(app);
        monitor.setListener(new NetworkListener() {
            @Override public void onConnected() { events.add("airplane on"); }
            @Override public void onDisconnected() { events.add("airplane off"); }
            @Override public void onNetworkChanged(String name, String iface) { events.add(name + "/" + iface); }
            @Override public void onSignalChanged(int type, int subType, boolean gsm, int level) { events.add("signal " + level); }
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is expected to be reported as WLAN_LABEL on interface WLAN0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // With no active network, the monitor is expected to report NO_CONNECTION_LABEL with ETH0
        // as the interface.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The expected list shows this airplane-mode broadcast reaching onConnected, the callback
        // that records "airplane on". No onDisconnected or signal callbacks are expected.
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        idle();

        assertEquals(Arrays.asList(NetworkMonitor.WLAN_LABEL + "/WLAN0", NetworkMonitor.NO_CONNECTION_LABEL + "/ETH0",
                "airplane on"), events);
    }

    @Test
    public void aGlobalReceiverWithoutAFilterCanBeUnregistered() {
        RegisteredReceiver receiver = new RegisteredReceiver(app) {
            @Override public void onReceive(Context context, Intent intent) { }
        };
        // The test passes if registering without a filter and then unregistering throws nothing.
        receiver.registerGlobal();
        receiver.unregister();
    }

    @Test
    public void batteryMonitorReportsOnlyChangedValues() {
        // Sent sticky before the monitor exists, giving a last battery state of 80 out of 100. The
        // scale stays 100 in the next broadcast, so no scale event is expected.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        BatteryMonitor monitor = new BatteryMonitor(app);
        monitor.setListener(new BatteryListener() {
            @Override public void onLevelChanged(int level, int percentage) { events.add("level " + percentage); }
            @Override public void onPluggedChanged(boolean plugged, int option) { events.add("plugged " + plugged); }
            @Override public void onHealthChanged(int health) { }
            @Override public void onStatusChanged(int status) { }
            @Override public void onPowerDisconnected() { }
            @Override public void onScaleChanged(int scale) { events.add("scale"); }
            @Override public void onPowerConnected() { }
            @Override public void onTemperatureChanged(int temperature) { }
            @Override public void onVoltageChanged(int voltage) { }
        });
        // The level drops to 14 and USB power is attached; the listener hears plugged first, then
        // the level with percentage 14 (14 * 100 / 100).
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 14).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        idle();

        assertEquals(Arrays.asList("plugged true", "level 14"), events);
        assertEquals(14, monitor.getBatteryLevel());
    }

    @Test
    public void hotspotStateBroadcastsReachListenersAsApStates() {
        // Built for this test's application, because setUp cleared the static instance.
        WifiApManager.getInstance(app).addListener(new WifiApListener() {
            @Override
            public void onApStateChanged(WifiApManager.ApState state, WifiApManager.ApError error) {
                events.add(state + " " + error);
            }
        });
        // State 13 with no error extra is expected as ENABLED with error NO_CHANNEL; state 99 with
        // error code 0 is expected as FAILED with GENERAL.
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 99)
                .putExtra("wifi_ap_error_code", 0));
        idle();

        assertEquals(Arrays.asList("ENABLED NO_CHANNEL", "FAILED GENERAL"), events);
    }

    @Test
    public void volumeKeysReportPressOnceThenRelease() {
        MediaSessionController controller = new MediaSessionController(app);
        controller.setListener(new MediaKeyListener() {
            @Override public void onVolumeButtonReleased(long duration) { events.add("released"); }
            @Override public void onKeyEvent(KeyEvent key) { events.add("key " + key.getKeyCode()); }
            @Override public void onVolumeAdjusted(int direction) { events.add("adjusted " + direction); }
        });
        // Activating creates the volume provider that is read by reflection below; the test calls
        // its onAdjustVolume as volume keys would.
        controller.activate(true);
        VolumeProvider volume = ReflectionHelpers.getField(controller, "volumeProvider");
        // Two presses in the same direction give a single "adjusted 1", direction 0 reports the
        // release, and the new direction -1 is reported again; no key events are expected.
        volume.onAdjustVolume(1);
        volume.onAdjustVolume(1);
        volume.onAdjustVolume(0);
        volume.onAdjustVolume(-1);
        controller.release();

        assertEquals(Arrays.asList("adjusted 1", "released", "adjusted -1"), events);
    }

    @Test
    public void audioRecorderDeliversFortyMillisecondFramesWithGainAndClipping() throws Exception {
        // Every read fills the buffer with 16-bit little-endian samples that alternate between 100
        // and 20000.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i < offset + size; i += 4) {
                    data[i] = 100;                      // sample 100
                    data[i + 1] = 0;
                    data[i + 2] = (byte) 0x20;          // sample 20000 (0x4E20)
                    data[i + 3] = (byte) 0x4E;
                }
                return size;
            }
        });
        // Frames may arrive on another thread, so they are handed over through a blocking queue
        // and polled with a timeout.
        final ArrayBlockingQueue<AudioFrame> frames = new ArrayBlockingQueue<>(100);
        AudioRecorder recorder = AudioRecorder.getInstance();
        // Gain 2 doubles each sample: 100 becomes 200, and 20000 becomes 40000, which is above the
        // 16-bit maximum of 32767 and is clipped.
        recorder.setGain(2);
        recorder.setListener(new AudioFrameListener() {
            @Override
            public void onDataAvailable(AudioFrame audioFrame) {
                frames.offer(audioFrame);
            }
        });
        recorder.start();
        AudioFrame frame = frames.poll(5, TimeUnit.SECONDS);
        // Stopping the recorder and clearing the listener and source keep the recorder from
        // feeding later tests.
        recorder.stop();
        recorder.setListener(null);
        ShadowAudioRecord.clearSource();

        // One frame holds 40 ms of samples at 2 bytes each: rate * 2 * 40 / 1000, for example 640
        // bytes at 8000 Hz.
        assertEquals(frame.getSampleRate() * 2 * 40 / 1000, frame.getData().length);
        assertEquals(16, frame.getBitsPerSample());
        // Byte 0 is the low byte of the first sample after gain, 200. Byte 3 is the high byte of
        // the clipped second sample, 0x7F of 0x7FFF.
        assertEquals(200, frame.getData()[0]  & 0xFF);
        assertEquals(0x7F, frame.getData()[3]);
    }
}
