package com.lorrevel.androidencoder.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.lorrevel.androidencoder.EncoderManager;
import com.lorrevel.androidencoder.PlaybackManager;
import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.service.AlertListener;
import com.lorrevel.androidrtsp.ShadowRtspCameraCapture;
import com.lorrevel.androidrtsp.edesix.ShadowEdesixDiscovery;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.PreferencesMap;
import com.lorrevel.androidstudiocommon.RegisteredReceiver;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.audio.AudioFrameListener;
import com.lorrevel.androidstudiocommon.camera.CameraController;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidstudiocommon.network.WifiApManager;
import com.lorrevel.frameconverter.FrameConversionTest;
import com.lorrevel.frameconverter.mediacodec.MediaCodecs;
import com.lorrevel.uvccamera.ShadowH264UVCCamera;
import com.serenegiant.usb.UVCCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Each camera delivers its frames through CameraManager2 to a listener as upright I420, tagged
 * with the camera's index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class, shadows = MediaCodecs.ShadowCodec.class)
public class CameraManager2Test {

    final LinkedBlockingQueue<YuvFrame> frames = new LinkedBlockingQueue<>();
    final LinkedBlockingQueue<AudioFrame> audio = new LinkedBlockingQueue<>();
    final AlertListener service = new AlertListener() {
        @Override
        public void onFrameEncoded(YuvFrame frame) {
            frames.add(frame);
        }

        @Override
        public void forwardAudioFrame(AudioFrame audioFrame) {
        }
    };
    final AudioFrameListener audioListener = new AudioFrameListener() {
        @Override
        public void onDataAvailable(AudioFrame audioFrame) {
            audio.add(audioFrame);
        }
    };

    @Before
    public void fresh() {
        freshSingletons();
    }

    /**
     * Drops what earlier tests left in the process: the camera singletons (whose receivers were
     * registered with an earlier test's application) and PreferencesMap's preferences of the
     * first test application.
     */
    public static void freshSingletons() {
        for (Class<?> type : new Class<?>[] {CameraManager2.class, LocalCamera.class, UsbCamera.class, WifiCamera.class,
                PlaybackManager.class, EncoderManager.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(PreferencesMap.class, "instances", new ConcurrentHashMap<>());
    }

    @After
    public void release() {
        MediaCodecs.clear();
        ShadowCamera.clearCameraInfo();
        // the hotspot going down stops discovery
        WifiCamera.getInstance().onApStateChanged(WifiApManager.ApState.DISABLING, null);
        CameraManager2.getInstance().release();
    }

    YuvFrame nextFrame() throws InterruptedException {
        YuvFrame frame = frames.poll(10, TimeUnit.SECONDS);
        assertNotNull("no frame delivered", frame);
        return frame;
    }

    @Test
    public void builtInCameraFramesAreTurnedUpright() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        CameraManager2 manager = CameraManager2.getInstance();
        manager.registerService(service);
        manager.setEnabled(true);
        assertTrue(manager.openCamera(0, 320, 240, 30));

        byte[] yv12 = new byte[320 * 240 * 3 / 2];
        yv12[0] = 10;
        Camera camera = ReflectionHelpers.getField(LocalCamera.getInstance().getDevice(), "camera");
        shadowOf(camera).invokePreviewCallback(yv12);

        YuvFrame frame = nextFrame();
        assertEquals(240, frame.getWidth());
        assertEquals(320, frame.getHeight());
        assertEquals(ImageFormat.YUV_420_888, frame.getFormat());
        assertEquals(0, frame.getRotation());
        // the top-left pixel ends up top-right
        assertEquals(10, frame.getData()[239]);
    }

    /** Camera 0 (at the back) and the parameters the app finds when it opens it. */
    static Camera.Parameters builtInCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        camera.release();
        return parameters;
    }

    @Test
    public void builtInCameraRunsAtTheFastestRateIntoBuffersThatHoldAPaddedYv12Frame() {
        Camera.Parameters offered = builtInCamera();
        offered.set("preview-size-values", "176x144");
        offered.set("preview-fps-range-values", "(10000,30000),(15000,15000)");
        CameraManager2 manager = CameraManager2.getInstance();
        manager.registerService(service);
        manager.setEnabled(true);
        assertTrue(manager.openCamera(0, 176, 144, 30));

        Camera camera = ReflectionHelpers.getField(LocalCamera.getInstance().getDevice(), "camera");
        int[] range = new int[2];
        camera.getParameters().getPreviewFpsRange(range);
        assertEquals(30000, range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        // 176-byte luma rows and 96-byte chroma rows (88 rounded up to 16)
        assertEquals(176 * 144 + 96 * 144, shadowOf(camera).getAddedCallbackBuffers().get(0).length);
    }

    @Test
    public void aBuiltInCameraWithoutFrameRatesIsLetGo() {
        builtInCamera().remove("preview-fps-range-values");
        CameraManager2 manager = CameraManager2.getInstance();
        manager.registerService(service);
        manager.setEnabled(true);
        assertFalse(manager.openCamera(0, 320, 240, 30));
        Object device = LocalCamera.getInstance().getDevice();
        assertNull(ReflectionHelpers.getField(device, "camera"));
        assertFalse(((RegisteredReceiver) ReflectionHelpers.getField(device, "rotationListener")).isRegistered());
    }

    static UsbDevice usbCamera(int vendorId, int productId) {
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, UsbConstants.USB_CLASS_VIDEO, 0, 0,
                "maker", "camera", "1.0", new UsbConfiguration[0], "1", false, false, false, false, true).build(new IUsbSerialReader.Default());
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    @Test
    public void usbCameraMjpegFramesAreDecoded() throws Exception {
        usbCamera(0x046d, 0x0825);
        CameraManager2 manager = CameraManager2.getInstance();
        manager.registerService(service);
        manager.selectCamera(0);
        assertTrue(manager.openCamera(0, 0, 0, 0));
        assertEquals(17, manager.getCurrentFormat());

        assertTrue(UVCCamera.capture(FrameConversionTest.jpeg(640, 480, 0x0000ff)));

        YuvFrame frame = nextFrame();
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());
        assertEquals(0, frame.getRotation());
        // pure blue: Y 29, Cb 255
        FrameConversionTest.assertNear(29, frame.getData()[0]);
        FrameConversionTest.assertNear(255, frame.getData()[640 * 480]);
    }

    @Test
    public void usbCameraH264FramesAreDecoded() throws Exception {
        // the one H.264 device, with a hardware decoder that turns each frame into a grey picture
        MediaCodecs.add(false, "c2.vendor.avc.decoder", (in, out) -> {
            byte luma = in.hasRemaining() ? in.get(in.position()) : 0;
            while (in.hasRemaining() && out.remaining() > 0) out.put(luma);
        });
        usbCamera(3141, 25446);
        CameraManager2 manager = CameraManager2.getInstance();
        manager.registerService(service);
        manager.selectCamera(0);
        assertEquals("MJPEG until H.264 is chosen", 17, manager.getCurrentFormat());
        SettingsStore.setUvcCameraFormat(30);
        manager.setUvcCameraFormat(30);
        assertTrue(manager.openCamera(0, 0, 0, 0));
        assertEquals(30, manager.getCurrentFormat());

        // the decoder starts on the first frame and drops what came before it started; the fake
        // codec also answers the decoder's empty input buffers with empty pictures
        YuvFrame frame = null;
        for (int i = 0; i < 50 && (frame == null || frame.getData().length == 0); i++) {
            assertTrue(ShadowH264UVCCamera.capture(new byte[] {77, 0, 0, 1}, 'I'));
            frame = frames.poll(200, TimeUnit.MILLISECONDS);
        }
        assertNotNull(frame);
        assertEquals(ImageFormat.YUV_420_888, frame.getFormat());
        assertEquals(77, frame.getData()[0]);
        assertEquals(0, frame.getRotation());
    }

    @Test
    public void wifiCameraStreamsPicturesAndAudio() throws Exception {
        String url = "rtsp://127.0.0.1:8554/cam";
        ShadowRtspCameraCapture.publish(url, 64, 48, 8000, 1);
        CameraManager2 manager = CameraManager2.getInstance();
        manager.registerService(service);
        manager.setAudioListener(audioListener);
        manager.selectCamera(1);
        WifiCamera.getInstance().setUrl(url);
        assertTrue(manager.openCamera(0, 0, 0, 0));
        manager.setStreaming(true);

        byte[] i420 = new byte[64 * 48 * 3 / 2];
        i420[0] = 42;
        ShadowRtspCameraCapture.send(url, i420);
        YuvFrame frame = nextFrame();
        assertEquals(64, frame.getWidth());
        assertEquals(48, frame.getHeight());
        assertEquals(42, frame.getData()[0]);

        // 8000 Hz 16-bit: 3200 bytes make one 200 ms frame, the rest waits for more
        ShadowRtspCameraCapture.sendAudio(url, new byte[4000], 0L);
        AudioFrame pcm = audio.poll(1, TimeUnit.SECONDS);
        assertEquals(3200, pcm.getData().length);
        assertEquals(1, pcm.getChannelMode());
        assertEquals(8000, pcm.getSampleRate());
        assertTrue(audio.isEmpty());
    }

    @Test
    public void wifiCameraStereoAudioIsCutInto200msFrames() throws Exception {
        String url = "rtsp://127.0.0.1:8554/stereo";
        ShadowRtspCameraCapture.publish(url, 64, 48, 8000, 2);
        CameraManager2 manager = CameraManager2.getInstance();
        manager.setAudioListener(audioListener);
        manager.selectCamera(1);
        WifiCamera.getInstance().setUrl(url);
        assertTrue(manager.openCamera(0, 0, 0, 0));
        manager.setStreaming(true);

        // 8000 Hz 16-bit stereo: 6400 bytes make one 200 ms frame, the rest waits for more
        ShadowRtspCameraCapture.sendAudio(url, new byte[8000], 0L);
        AudioFrame pcm = audio.poll(1, TimeUnit.SECONDS);
        assertEquals(6400, pcm.getData().length);
        assertEquals(AudioFrame.STEREO, pcm.getChannelMode());
        assertTrue(audio.isEmpty());
    }

    @Test
    public void discoveredEdesixCameraOpensOnceFoundAndAgainAfterALoss() throws Exception {
        SettingsStore.setWifiCameraDiscoveryEnabled(true);
        String url = "rtsp://root:root@127.0.0.1:8554/live";
        ShadowRtspCameraCapture.publish(url, 32, 16, 8000, 1);
        CameraManager2 manager = CameraManager2.getInstance();
        manager.registerService(service);
        manager.selectCamera(1);
        // no camera found yet: the open waits for it
        assertTrue(manager.openCamera(0, 0, 0, 0));
        CameraController device = WifiCamera.getInstance().getDevice();
        assertFalse(device.isOpen());

        ShadowEdesixDiscovery.putDevice("1001", "VB-320", "127.0.0.1", ":8554/live");
        await(device::isOpen);
        assertEquals(url, WifiCamera.getInstance().getUrl());
        ShadowRtspCameraCapture.send(url, new byte[32 * 16 * 3 / 2]);
        assertEquals(32, nextFrame().getWidth());

        ShadowEdesixDiscovery.removeDevice();
        await(() -> !device.isOpen());
        ShadowEdesixDiscovery.putDevice("1001", "VB-320", "127.0.0.1", ":8554/live");
        await(device::isOpen);
    }

    @Test
    public void usbCameraUnpluggedIsDroppedAndTakenBackOnceAllowed() throws Exception {
        UsbDevice device = usbCamera(0x046d, 0x0825);
        CameraManager2 manager = CameraManager2.getInstance();
        manager.selectCamera(0);
        assertTrue(manager.openCamera(0, 0, 0, 0));
        Context app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UsbCamera.getInstance().getDevice());
        assertFalse(manager.isCurrentOpen());

        // plugged back in, not yet allowed: the user is asked first
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UsbCamera.getInstance().getDevice());

        app.sendBroadcast(new Intent("com.lorrevel.uvccamera.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.openCamera(0, 0, 0, 0));
        assertTrue(manager.isCurrentOpen());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
