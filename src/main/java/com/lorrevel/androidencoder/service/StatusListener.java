/*
 * Callback pair that delivers audio frames and raw video frames, one frame per call.
 */
package com.lorrevel.androidencoder.service;

import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;

/**
 * <p>
 * Interface for receiving frames.
 */

public interface StatusListener
{
	void onAudioFrame(AudioFrame frame);
	void onVideoFrame(RawFrame frame);
}
