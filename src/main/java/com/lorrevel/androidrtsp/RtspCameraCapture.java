/*
 * Wraps a native RTSP video and audio source as a single-camera CameraBase. openCamera initialises
 * GStreamer and stores the native handle, and closeCamera releases it. All queries check the
 * handle first and fall back to fixed defaults while it is 0. The two public callbacks turn
 * incoming bytes into YuvFrame objects for the camera listeners. They also cut incoming audio into
 * 200 ms AudioFrame chunks for the audio listener, carrying leftover bytes from one call to the
 * next in pendingAudio.
 */
package com.lorrevel.androidrtsp;

import android.graphics.ImageFormat;
import android.util.Size;

import com.lorrevel.androidstudiocommon.AppResources;
import com.lorrevel.androidstudiocommon.ContextProvider;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.audio.AudioFrameListener;
import com.lorrevel.androidstudiocommon.camera.CameraBase;
import com.lorrevel.androidstudiocommon.camera.CameraListener;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidstudiocommon.settings.CameraSource;

import java.util.ArrayList;
import java.util.List;

import org.freedesktop.gstreamer.GStreamer;

public final class RtspCameraCapture extends CameraBase
{
    /**
     * Runs once, when the class is first initialised and before any native method can be called.
     * If either library is missing, System.loadLibrary throws UnsatisfiedLinkError and the class
     * cannot be used.
     */
    static
    {
        System.loadLibrary("gstreamer_android");
        System.loadLibrary("gstreamer");
    }

    /**
     * A value of 0 means no source is open. Every native query is guarded on this, so the native
     * side never receives a 0 handle from these methods.
     */
    long cameraHandle;
    String url;
    /**
     * Runs in the constructor, so ContextProvider must already have an app context when an
     * instance is created.
     */
    String cameraName = ContextProvider.getAppContext().getString(AppResources.StringResources.external_rtsp_camera);
    int cameraIndex = -1;
    /**
     * Holds bytes left over from earlier audio callbacks that did not fill a whole frame, and is
     * null when nothing is carried over.
     */
    byte[] pendingAudio = null;
    int lastAudioFrequency = 0;

    private native long nativeOpenCamera(String url);

    private native boolean nativeIsOpen(long cameraHandle);

    private native void nativeCloseCamera(long cameraHandle);

    private native int nativeGetPreviewWidth(long cameraHandle);

    private native int nativeGetPreviewHeight(long cameraHandle);

    private native int nativeGetAudioChannels(long cameraHandle);

    private native int nativeGetAudioEndianness(long cameraHandle);

    private native int nativeGetAudioWidth(long cameraHandle);

    private native int nativeGetAudioDepth(long cameraHandle);

    private native boolean nativeGetAudioSigned(long cameraHandle);

    private native int nativeGetAudioFrequency(long cameraHandle);

    private native String nativeGetAudioFormat(long cameraHandle);

    private native String nativeGetAudioLayout(long cameraHandle);

    public RtspCameraCapture()
    {
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setName(String name)
    {
        // A null name is ignored, so the default label from the constructor stays in place.
        if(name != null)
        {
            this.cameraName = name;
        }
    }

    public String getUrl()
    {
        return this.url;
    }

    public boolean hasValidUrl()
    {
        return ((this.url != null) && (this.url.length() > 0) && (this.url.startsWith("rtsp://")));
    }

    @Override
    public boolean isOpen()
    {
        // Short-circuiting skips the native call when the handle is 0.
        return ((this.cameraHandle != 0) && (nativeIsOpen(this.cameraHandle)));
    }

    @Override
    public void setCameraIndex(int cameraIndex)
    {
        this.cameraIndex = cameraIndex;
    }

    @Override
    public int getCurrentCameraIndex()
    {
        return this.cameraIndex;
    }

    @Override
    public CameraSource getCameraDescriptor(int cameraId)
    {
        CameraSource rval = null;
        // Only the index set through setCameraIndex yields a descriptor; any other id returns
        // null. Before setCameraIndex is called, the matching id is -1.
        if (this.cameraIndex == cameraId)
        {
            rval = new CameraSource();
            rval.setType(CameraSource.SourceType.EXTERNAL_RTSP);
            rval.setName(cameraName);
            rval.setOpticalZoom(false);
        }

        return rval;
    }

    @Override
    public int getCurrentCameraCount()
    {
        return 1;
    }

    @Override
    public int getPreviewWidth()
    {
        // Until a handle exists, the size is reported as 640x368.
        return (this.cameraHandle == 0) ? 640 : nativeGetPreviewWidth(this.cameraHandle);
    }

    @Override
    public int getPreviewHeight()
    {
        return (this.cameraHandle == 0) ? 368 : nativeGetPreviewHeight(this.cameraHandle);
    }

    @Override
    public List<Size> getSupportedSizes()
    {
        List<Size> rval = new ArrayList<Size>();
        // The list always has exactly one entry: the defaults before opening, and the native size
        // afterwards.
        rval.add(new Size(getPreviewWidth(), getPreviewHeight()));
        return rval;
    }

    @Override
    public boolean openCamera(int cameraIndex, int width, int height, int lookMultiplier)
    {
        // A second call while the handle is nonzero skips opening, but still notifies the
        // listeners again below.
        if (this.cameraHandle == 0)
        {
            try
            {
                GStreamer.init(ContextProvider.getAppContext());
                // Any exception from init or open is swallowed, which leaves the handle at 0, so
                // the method returns false.
                this.cameraHandle = nativeOpenCamera(this.url);
            }
            catch(Exception ex)
            {
            }
        }

        if (this.cameraHandle != 0)
        {
            for(CameraListener listener : getListeners())
            {
                listener.onCameraOpened(getCurrentCameraIndex());
            }
        }

        return (this.cameraHandle != 0);
    }

    @Override
    public void closeCamera()
    {
        if (this.cameraHandle != 0)
        {
            nativeCloseCamera(this.cameraHandle);
            // Resetting the handle lets a later openCamera reopen the source, and makes the
            // getters return their defaults again.
            this.cameraHandle = 0;
        }
    }

    @Override
    public void setAudioListener(AudioFrameListener audioListener)
    {
        this.audioListener = audioListener;
    }

    private int getAudioChannels()
    {
        return (this.cameraHandle == 0) ? 0 : nativeGetAudioChannels(this.cameraHandle);
    }

    private int getAudioEndianness()
    {
        return (this.cameraHandle == 0) ? 0 : nativeGetAudioEndianness(this.cameraHandle);
    }

    private int getAudioWidth()
    {
        return (this.cameraHandle == 0) ? 0 : nativeGetAudioWidth(this.cameraHandle);
    }

    private int getAudioDepth()
    {
        return (this.cameraHandle == 0) ? 0 : nativeGetAudioDepth(this.cameraHandle);
    }

    private boolean getAudioSigned()
    {
        return (this.cameraHandle == 0) ? false : nativeGetAudioSigned(this.cameraHandle);
    }

    private int getAudioFrequency()
    {
        return (this.cameraHandle == 0) ? 0 : nativeGetAudioFrequency(this.cameraHandle);
    }

    private String getAudioFormat()
    {
        return (this.cameraHandle == 0) ? null : nativeGetAudioFormat(this.cameraHandle);
    }

    private String getAudioLayout()
    {
        return (this.cameraHandle == 0) ? null : nativeGetAudioLayout(this.cameraHandle);
    }

    // Receives captured audio data. The audio properties are polled from the native source on
    // each call, and the data is split into 200 ms frames for the audio listener.
    public void nativeAudioCallback(
            byte[] data,
            long timestamp)
    {
        // Without an audio listener, the incoming data is dropped, and pendingAudio and
        // lastAudioFrequency stay untouched.
        if (this.audioListener != null)
        {
            String audioFormat = getAudioFormat();

            int sampleRate = getAudioFrequency();
            int channelCount = getAudioChannels();
            int endianness = getAudioEndianness();
            int width = getAudioWidth();
            int depth = getAudioDepth();
            boolean signed = getAudioSigned();

            // Leftover bytes at the old rate would be joined to bytes at the new rate, so they are
            // discarded. On the first call, lastAudioFrequency is 0 and pendingAudio is already
            // null.
            if (this.lastAudioFrequency != sampleRate)
            {
                // Purge all pending audio as the sample rate has changed
                this.pendingAudio = null;
            }

            this.lastAudioFrequency = sampleRate;

            int sampleSizeInBytes = 2;
            // This assumes 2 bytes per sample per channel over 200 ms. At 48000 Hz mono that is
            // 48000 * 2 * 200 / 1000 = 19200 bytes per frame.
            int bufferSize = (sampleRate * sampleSizeInBytes * channelCount * 200) / 1000; // '200' is milliseconds

            // Prepends the leftover bytes. For example, 5000 pending plus 19200 new gives 24200
            // bytes: one 19200-byte frame is sent, and the 5000-byte tail is kept.
            if (this.pendingAudio != null)
            {
                byte[] concatenatedAudio = new byte[this.pendingAudio.length + data.length];
                System.arraycopy(this.pendingAudio, 0, concatenatedAudio, 0, this.pendingAudio.length);
                System.arraycopy(data, 0, concatenatedAudio, this.pendingAudio.length, data.length);
                data = concatenatedAudio;
            }

            // When the rate or channel count is 0, bufferSize is 0. No frame is sent, and all data
            // is stored in pendingAudio to be joined on later calls.
            while (bufferSize > 0 && data.length >= bufferSize)
            {
                byte[] framedAudio = new byte[bufferSize];
                System.arraycopy(data, 0, framedAudio, 0, bufferSize);
                byte[] residualAudio = new byte[data.length - bufferSize];
                System.arraycopy(data, bufferSize, residualAudio, 0, residualAudio.length);

                data = residualAudio;

                if (this.audioListener != null)
                {
                    // Fixes 2 bytes and 16 bits per sample, and stamps the frame 200 ms before the
                    // current clock time, which is one frame's length.
                    AudioFrame audioFrame
                            = new AudioFrame(framedAudio, 2, (short)16, sampleRate, System.currentTimeMillis() - 200, (short)channelCount);
                    this.audioListener.onDataAvailable(audioFrame);
                }
            }

            // Keeps any partial frame for the next call; when no bytes remain, pendingAudio is set
            // to null so the next call skips the join.
            if (data.length > 0)
            {
                pendingAudio = new byte[data.length];
                System.arraycopy(data, 0, pendingAudio, 0, data.length);
            }
            else
            {
                pendingAudio = null;
            }
        }
    }

    // Receives a captured video frame. The frame size is polled from the native source.
    public void nativeFrameCallback(byte[] data)
    {
        // The size is read on every frame, so it returns 640x368 when the handle is 0.
        int width = getPreviewWidth();
        int height = getPreviewHeight();
        int format = ImageFormat.YUV_420_888;
        int rotation = 0;

        // The format is always YUV_420_888 with rotation 0, and the index is cast to short, so the
        // default -1 stays -1.
        YuvFrame frame = new YuvFrame(data, width, height, format, rotation, System.currentTimeMillis(), false, (short)getCurrentCameraIndex());
        for(CameraListener listener : getListeners())
        {
            listener.onFrameAvailable(this, frame);
        }
    }
}
