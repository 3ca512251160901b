/*
 * Callback that receives each completed audio frame from a producer such as AudioRecorder.
 */
package com.lorrevel.androidstudiocommon.audio;

public interface AudioFrameListener {
	public void onDataAvailable(AudioFrame audioFrame);
}
