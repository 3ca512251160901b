package com.lorrevel.androidencoder.camera;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.frameconverter.mediacodec.CodecSelector;
import com.lorrevel.remotelog.RemoteLog;
import com.lorrevel.uvccamera.ExternalCamera;
import com.lorrevel.uvccamera.H264Camera;
import com.lorrevel.uvccamera.H264UVCCamera;
import com.lorrevel.uvccamera.UsbMonitor;
import com.lorrevel.uvccamera.UvcPreviewCamera;

public class CameraFactory {
    /**
     * With a decoder and H.264 chosen as the UVC camera format, H.264 capture is tried first,
     * falling back to UvcPreviewCamera. Otherwise UvcPreviewCamera is always used. The log line
     * records which path was taken.
     */
    public static ExternalCamera create(UsbMonitor usbControlBlock) {
        ExternalCamera uvcPreviewCamera;
        if (CodecSelector.getInstance().hasDecoder() && SettingsStore.getUvcCameraFormat() == 30) {
            uvcPreviewCamera = tryH264(usbControlBlock);
            if (uvcPreviewCamera == null) {
                RemoteLog.info("UVC", "mjpgcapture");
                uvcPreviewCamera = new UvcPreviewCamera(usbControlBlock);
            } else {
                RemoteLog.info("UVC", "h264capture");
            }
        } else {
            RemoteLog.info("UVC", "mjpgcapture");
            uvcPreviewCamera = new UvcPreviewCamera(usbControlBlock);
        }
        return uvcPreviewCamera;
    }

    private static ExternalCamera tryH264(UsbMonitor usbControlBlock) {
        // Returns null when the device does not support H.264.
        return new H264UVCCamera().isSupportedDevice(usbControlBlock.getDevice()) ? new H264Camera(usbControlBlock) : null;
    }
}
