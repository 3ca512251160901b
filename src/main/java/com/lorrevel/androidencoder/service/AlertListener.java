package com.lorrevel.androidencoder.service;

import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;

/**
 * <p>
 * Interface for receiving frame data.
 */
public interface AlertListener
{
	/**
	 * Encoded video arrives as YuvFrame, while audio is forwarded as AudioFrame.
	 */
	void onFrameEncoded(YuvFrame frame);

	void forwardAudioFrame(AudioFrame audioFrame);
}
