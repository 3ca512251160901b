/*
 * Polls a native discovery library every two seconds on its own thread and caches what it reports
 * about one camera: ids, name, recording flag, RTSP port, path, codec and IPv4 address. run loops
 * over poll until running is cleared. poll creates the native context on first use, refreshes each
 * cached field and tells the listener when the address changes between zero and non-zero.
 * stopDiscovery clears running, joins the thread, releases the context and resets the cache, so
 * getters can return nulls and zeros.
 */
package com.lorrevel.androidrtsp.edesix;

import com.lorrevel.androidrtsp.ResourceIds;
import com.lorrevel.androidstudiocommon.ContextProvider;
import com.lorrevel.androidstudiocommon.camera.CaptureCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class EdesixDiscovery extends Thread {

    /**
     * Set when System.loadLibrary fails; poll then does nothing and stopDiscovery skips
     * closeContext, so every field keeps its default.
     */
    private static boolean libraryFailed = false;
    static {
        try {
            System.loadLibrary("edesixDiscovery");
        } catch ( UnsatisfiedLinkError e ) {
            libraryFailed = true;
        }
    }

    private native long createContext();
    private native void closeContext( long context );
    private native void discover(long context);
    private native String getDeviceId(long context);
    private native String getHardwareId(long context);
    private native String getHardwareName(long context);
    private native byte getRecording(long context);
    private native short getRTSPLivePort(long context);
    private native String getRTSPLivePath(long context);
    private native String getRTSPLiveVCodec(long context);
    private native int getDeviceIP(long context);

    public void poll(  ) {
        if ( !libraryFailed ) {
            // A handle of 0 means no native context, so the first poll after construction or after
            // stopDiscovery creates one.
            if (this.contextHandle == 0L) this.contextHandle = createContext();
            discover(this.contextHandle);
            boolean oldConnected = this.deviceIp != 0;
            // Each field is written under the monitor the synchronized getters use, but in
            // separate blocks, so a reader may see some fields from this poll and others from the
            // previous one.
            synchronized (this) {
                this.deviceId = getDeviceId(this.contextHandle);
            }
            synchronized (this) {
                this.hardwareId = getHardwareId(this.contextHandle);
            }
            synchronized (this) {
                this.hardwareName = getHardwareName(this.contextHandle);
            }
            synchronized (this) {
                this.recording = getRecording(this.contextHandle);
            }
            synchronized (this) {
                this.rtspPort = getRTSPLivePort(this.contextHandle);
            }
            synchronized (this) {
                this.rtspPath = getRTSPLivePath(this.contextHandle);
            }
            synchronized (this) {
                this.videoCodec = getRTSPLiveVCodec(this.contextHandle);
            }
            synchronized (this) {
                this.deviceIp = getDeviceIP(this.contextHandle);
            }
            // Only changes notify: 0 to non-zero reports the display name through onErrorMessage,
            // non-zero to 0 through onDebugMessage, and an unchanged state sends nothing.
            if (!oldConnected && this.deviceIp != 0) {
                if ( this.listener != null ) {
                    this.listener.onErrorMessage(this.getDisplayName());
                }
            } else if (oldConnected && this.deviceIp == 0) {
                if ( this.listener != null ) {
                    this.listener.onDebugMessage(this.getDisplayName());
                }
            }
        }
    }

    public void setListener( final CaptureCallback listener ) {
        this.listener = listener;
    }

    public synchronized String getRtspPath() {
        return this.rtspPath;
    }

    public synchronized int getDeviceIp() {
        return this.deviceIp;
    }

    public String getDeviceIpAddress() {
        int ip = this.getDeviceIp();
        return String.format("%d.%d.%d.%d", ip & 255, (ip >> 8) & 255, (ip >> 16) & 255, (ip >> 24) & 255);
    }

    public boolean isRunning() {
        return this.running.get();
    }

    public void stopDiscovery() throws InterruptedException {
        if ( this.listener != null ) {
            this.listener.onDebugMessage(this.getDisplayName());
        }
        // Setting stopRequested under the lock also stops a run that has not reached its loop yet.
        synchronized (this) {
            this.stopRequested = true;
            this.running.set(false);
        }
        // Waits out the current poll and up to 2000 ms of sleep; calling this from the discovery
        // thread itself would make join wait forever.
        this.join();

        // The context is closed only after join, so no poll can still be using it.
        if ( !libraryFailed ) closeContext(this.contextHandle);
        this.contextHandle = 0L;

        this.deviceId = null;
        this.hardwareName = null;
        this.hardwareId = null;
        this.recording = 0;
        this.rtspPort = 0;
        this.rtspPath = null;
        this.videoCodec = null;
        this.deviceIp = 0;

        if ( this.listener != null ) {
            this.listener.onWarning("EDESIX");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private long contextHandle;

    String deviceId;
    String hardwareId;
    String hardwareName;
    byte recording;
    short rtspPort;
    String rtspPath;
    String videoCodec;
    int deviceIp;

    CaptureCallback listener;

    AtomicBoolean running = new AtomicBoolean();

    private boolean stopRequested;

    public String getDisplayName() {
        return ContextProvider.getAppContext().getString(ResourceIds.StringIds.edesix);
    }

    @Override
    public void run() {
        synchronized (this) {
            // Honours a stopDiscovery made before the thread started.
            this.running.set(!this.stopRequested);
        }
        if ( null != this.listener ) {
            this.listener.onMessage ( "EDESIX" );
        }
        while ( this.running.get() ) {
            this.poll();
            try {
                // An interrupt only cuts the sleep short; the loop continues until running is
                // false.
                sleep ( 2000 );
            } catch (InterruptedException e) {
            }
        }
    }


}
