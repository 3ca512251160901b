/*
 * Stand-in for the native library "edesixDiscovery" (EdesixDiscovery's natives): a Robolectric
 * shadow whose discovery context finds the Edesix camera present on the network, if a run has put
 * one there with putDevice(). Each discover() poll takes a fresh look; the getters report what
 * the last poll found (IP as a little-endian IPv4 int, 0 = none).
 */
package com.lorrevel.androidrtsp.edesix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.lorrevel.androidrtsp.edesix.EdesixDiscovery", isInAndroidSdk = false)
public class ShadowEdesixDiscovery {

    /** A camera as it announces itself. */
    private static final class Device {
        final String id;
        final String hardwareName;
        final int ip;
        final short port;
        final String path;

        Device(String id, String hardwareName, int ip, short port, String path) {
            this.id = id;
            this.hardwareName = hardwareName;
            this.ip = ip;
            this.port = port;
            this.path = path;
        }
    }

    private static volatile Device present;
    private static final AtomicLong nextContext = new AtomicLong(1);
    private static final Map<Long, Device> found = new ConcurrentHashMap<>();
    private static final Device NONE = new Device(null, null, 0, (short) 0, null);

    /**
     * Puts a camera on the network: its address ("a.b.c.d") and its RTSP live path, which carries
     * the port (":8554/live").
     */
    public static void putDevice(String id, String hardwareName, String ipAddress, String rtspPath) {
        String[] parts = ipAddress.split("\\.");
        int ip = 0;
        for (int i = 3; i >= 0; i--) {
            ip = (ip << 8) | (Integer.parseInt(parts[i]) & 0xff);
        }
        String port = rtspPath.startsWith(":") ? rtspPath.substring(1).split("/")[0] : "554";
        present = new Device(id, hardwareName, ip, Short.parseShort(port), rtspPath);
    }

    /** Takes the camera off the network. */
    public static void removeDevice() {
        present = null;
    }

    @Implementation
    protected long createContext() {
        long context = nextContext.getAndIncrement();
        found.put(context, NONE);
        return context;
    }

    @Implementation
    protected void closeContext(long context) {
        found.remove(context);
    }

    @Implementation
    protected void discover(long context) {
        if (found.containsKey(context)) {
            Device device = present;
            found.put(context, device != null ? device : NONE);
        }
    }

    private static Device device(long context) {
        Device device = found.get(context);
        return device != null ? device : NONE;
    }

    @Implementation
    protected String getDeviceId(long context) {
        return device(context).id;
    }

    @Implementation
    protected String getHardwareId(long context) {
        return device(context).id;
    }

    @Implementation
    protected String getHardwareName(long context) {
        return device(context).hardwareName;
    }

    @Implementation
    protected byte getRecording(long context) {
        return 0;
    }

    @Implementation
    protected short getRTSPLivePort(long context) {
        return device(context).port;
    }

    @Implementation
    protected String getRTSPLivePath(long context) {
        return device(context).path;
    }

    @Implementation
    protected String getRTSPLiveVCodec(long context) {
        return device(context).ip != 0 ? "H264" : null;
    }

    @Implementation
    protected int getDeviceIP(long context) {
        return device(context).ip;
    }
}
