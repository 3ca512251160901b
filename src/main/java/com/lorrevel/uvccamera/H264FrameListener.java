package com.lorrevel.uvccamera;

/**
 * Listener for in JNI callback when H264 Encoded frame is received
 */
public interface H264FrameListener {
    /**
     * Called in JNI context
     * callback from native method
     * @param data
     */
    public void onFrame(final byte[] data, boolean isKeyFrame);
}
