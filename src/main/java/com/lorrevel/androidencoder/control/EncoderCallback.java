package com.lorrevel.androidencoder.control;

import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;

/**
 * Receives playback state changes and video and audio frames from an encoder controller.
 */
public interface EncoderCallback {

    // Callback when playback state changes
    public void onPlaybackStateChanged(EncoderController.PlaybackState2 state);

    // Callback when a frame is available
    public void onDataAvailable(RawFrame packet);

    // Callback when an audio frame is available
    public void onEvent(AudioFrame packet);

}
