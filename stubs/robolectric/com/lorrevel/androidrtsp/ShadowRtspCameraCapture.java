/*
 * Stand-in for the GStreamer JNI library "gstreamer" (RtspCameraCapture's natives): a Robolectric
 * shadow that opens an RTSP URL on a plain stream source. A run publishes a camera at a URL with
 * publish() (its picture size and audio); opening that URL then succeeds, the getters report its
 * size and audio format (16-bit signed little-endian interleaved PCM), and every I420 picture and
 * PCM block the camera sends (send, sendAudio) reaches the open captures through the
 * nativeFrameCallback / nativeAudioCallback up-calls, as the native pipeline makes them.
 */
package com.lorrevel.androidrtsp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.lorrevel.androidrtsp.RtspCameraCapture", isInAndroidSdk = false)
public class ShadowRtspCameraCapture {

    /** A camera serving an RTSP stream. */
    private static final class Stream {
        final String url;
        final int width;
        final int height;
        final int sampleRate;
        final int channels;

        Stream(String url, int width, int height, int sampleRate, int channels) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.sampleRate = sampleRate;
            this.channels = channels;
        }
    }

    /** An open pipeline: the capture it calls up and the stream it plays. */
    private static final class Pipeline {
        final RtspCameraCapture capture;
        final Stream stream;

        Pipeline(RtspCameraCapture capture, Stream stream) {
            this.capture = capture;
            this.stream = stream;
        }
    }

    private static final Map<String, Stream> streams = new ConcurrentHashMap<>();
    private static final Map<Long, Pipeline> pipelines = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    @RealObject
    private RtspCameraCapture realObject;

    /** Serves a camera at url. */
    public static void publish(String url, int width, int height, int sampleRate, int channels) {
        streams.put(url, new Stream(url, width, height, sampleRate, channels));
    }

    /** Stops serving url; pipelines already open on it stay open. */
    public static void unpublish(String url) {
        streams.remove(url);
    }

    /** The camera at url sends an I420 picture to every pipeline playing it. */
    public static int send(String url, byte[] i420) {
        int delivered = 0;
        for (Pipeline pipeline : pipelines.values()) {
            if (pipeline.stream.url.equals(url)) {
                pipeline.capture.nativeFrameCallback(i420);
                delivered++;
            }
        }
        return delivered;
    }

    /** The camera at url sends a block of PCM audio to every pipeline playing it. */
    public static int sendAudio(String url, byte[] pcm, long timestamp) {
        int delivered = 0;
        for (Pipeline pipeline : pipelines.values()) {
            if (pipeline.stream.url.equals(url)) {
                pipeline.capture.nativeAudioCallback(pcm, timestamp);
                delivered++;
            }
        }
        return delivered;
    }

    /** A pipeline handle, or 0 when nothing is served at url. */
    @Implementation
    protected long nativeOpenCamera(String url) {
        Stream stream = url != null ? streams.get(url) : null;
        if (stream == null) {
            return 0;
        }
        long handle = nextHandle.getAndIncrement();
        pipelines.put(handle, new Pipeline(realObject, stream));
        return handle;
    }

    @Implementation
    protected boolean nativeIsOpen(long handle) {
        return pipelines.containsKey(handle);
    }

    @Implementation
    protected void nativeCloseCamera(long handle) {
        pipelines.remove(handle);
    }

    private static Stream stream(long handle) {
        Pipeline pipeline = pipelines.get(handle);
        return pipeline != null ? pipeline.stream : null;
    }

    @Implementation
    protected int nativeGetPreviewWidth(long handle) {
        Stream stream = stream(handle);
        return stream != null ? stream.width : 0;
    }

    @Implementation
    protected int nativeGetPreviewHeight(long handle) {
        Stream stream = stream(handle);
        return stream != null ? stream.height : 0;
    }

    @Implementation
    protected int nativeGetAudioChannels(long handle) {
        Stream stream = stream(handle);
        return stream != null ? stream.channels : 0;
    }

    /** GStreamer's G_LITTLE_ENDIAN. */
    @Implementation
    protected int nativeGetAudioEndianness(long handle) {
        return stream(handle) != null ? 1234 : 0;
    }

    @Implementation
    protected int nativeGetAudioWidth(long handle) {
        return stream(handle) != null ? 16 : 0;
    }

    @Implementation
    protected int nativeGetAudioDepth(long handle) {
        return stream(handle) != null ? 16 : 0;
    }

    @Implementation
    protected boolean nativeGetAudioSigned(long handle) {
        return stream(handle) != null;
    }

    @Implementation
    protected int nativeGetAudioFrequency(long handle) {
        Stream stream = stream(handle);
        return stream != null ? stream.sampleRate : 0;
    }

    @Implementation
    protected String nativeGetAudioFormat(long handle) {
        return stream(handle) != null ? "S16LE" : null;
    }

    @Implementation
    protected String nativeGetAudioLayout(long handle) {
        return stream(handle) != null ? "interleaved" : null;
    }
}
