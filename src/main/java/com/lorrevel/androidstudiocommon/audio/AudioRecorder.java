/*
 * Captures microphone audio on a background thread and delivers it in 40 ms frames to a single
 * listener. start spawns a thread running run, which opens an AudioRecord, reads until stop clears
 * the thread field, then releases the recorder. Most setters refuse while recording. The listener
 * field, its accessors and the per-frame delivery all synchronize on lock.
 */
package com.lorrevel.androidstudiocommon.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecorder implements Runnable {
	public static final int MODE_MONO   = 0x01;

	public static final int GAIN_LIMIT  = 100;
	public static final int GAIN_STEP   = 10;
	
	private static AudioRecorder instance = null;
	private volatile Thread thread       = null;
	private AudioRecord    recorder      = null;
	private int            audioSource   = 0;
	private int            gain          = 1;
	private int            channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private int            encoding      = AudioFormat.ENCODING_PCM_16BIT;
	private Object         lock          = new Object();
	private AudioFrameListener listener       = null;

	private AudioRecorder() {
		audioSource = MediaRecorder.AudioSource.DEFAULT;
		recorder    = null;
	}
	
	public static AudioRecorder getInstance() {
		if(instance==null) {
			instance = new AudioRecorder();
		}
		return instance;
	}
	
	/**
	 * Treats data as little-endian signed 16-bit samples and scales them in place, clipping to the
	 * 16-bit range. For example bytes 0x10, 0x01 are 272, which with gain 10 becomes 2720 and is
	 * stored as 0xA0, 0x0A, while 4000 times 10 exceeds 32767 and is stored as 0xFF, 0x7F.
	 */
	private void applyGain(final byte[] data, final int gain) {
		for(int i=0;i<data.length;i += 2) {
			float sample = (float)(((data[i]&0xFF)) | (data[i+1]<<8));
			sample *= gain;
			
			if(sample >= 32767.0f) {
				data[i]   = (byte)0xFF;
				data[i+1] = 0x7F;
			} else if(sample <= -32768.0f) {
				data[i]   = 0x00;
				data[i+1] = (byte)0x80;
			} else {
				int temp = (int)(sample + 0.5f);
				data[i]   = (byte)(temp&0xFF);
				data[i+1] = (byte)((temp>>8)&0xFF);
			}
		}
	}
	
	public void setListener(final AudioFrameListener listener) {	
		synchronized(lock) {
			this.listener = listener;
		}
	}
	
	/**
	 * Mask 0x1C covers the bits of both the mono and stereo input masks, so the mode is swapped
	 * without touching other bits; only modes 1 and 2 are accepted.
	 */
	public boolean setChannelMode(final int channelMode) {
		boolean result = false;
		if(!isRecording()) {
			if(channelMode == MODE_MONO) {
				channelConfig &= ~0x1C;
				channelConfig |=  AudioFormat.CHANNEL_IN_MONO;
				result         = true;
			} else if(channelMode == 2) {
				channelConfig &= ~0x1C;
				channelConfig |=  AudioFormat.CHANNEL_IN_STEREO;
				result         = true;
			}
		}
		return result;
	}
	
	public AudioFrameListener getListener() {
		synchronized(lock) {
			return listener;
		}
	}
	
	public boolean setAudioSource(final int audioSource) {
		boolean result = false;
		if(!isRecording()) {
			if(audioSource >= MediaRecorder.AudioSource.DEFAULT && audioSource <= MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
				this.audioSource = audioSource;
				result      = true;
			}
		}
		return result;
	}
	
	public int getChannelCount() {
		int result = 0;
		if((channelConfig & 0x1C) == AudioFormat.CHANNEL_IN_MONO) {
			result = 1;
		} else if((channelConfig & 0x1C) == AudioFormat.CHANNEL_IN_STEREO) {
			result = 2;
		}
		return result;
	}
	
	/**
	 * Any value is stored without clamping; only values above 1 change the samples in run.
	 */
	public boolean setGain(final int gain) {
		boolean result = false;
		if(!isRecording()) {
			this.gain = gain;
			result    = true;
		}
		return result;
	}
	
	public int getAudioSource() {
		return audioSource;
	}
	
	public int getGain() {
		return gain;
	}

	/**
	 * True from start until stop, or until run fails to open a recorder, including the time run
	 * spends opening it.
	 */
	public boolean isRecording() {
		return (thread != null);
	}
	
	public void start() {
		if(thread==null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Stops the recorder while run still holds it, then clears thread so the read loop exits and
	 * waits for run to release the recorder. Does nothing while recorder is still null.
	 */
	public void stop() {
		if(thread!=null) {
			if(recorder!=null) {
				final Thread current = thread;
				recorder.stop();
				thread = null;
				try {
					current.join();
				} catch(final InterruptedException e) {
					Log.d("AUDIO", "AudioRecorder::Exception caught " + e.getMessage());
				}
			}
		}
	}
	
	public void run() {
		// Tries each rate in order with a buffer eight times the reported minimum and keeps the
		// first recorder that initializes and starts; each failed one is released before the next
		// attempt.
		int sampleRates[] = { 44100, 48000, 32000, 16000};
		int sampleRate    = 0;
		for(int i=0;i<sampleRates.length;i++) {
			sampleRate         = sampleRates[i];
			final int minSize  = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
			final int blockSize = minSize * 8;
			try {
				recorder = new AudioRecord(audioSource, sampleRate, channelConfig, encoding, blockSize);
				if(recorder!=null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
					recorder.startRecording();
					break;
				}
			} catch(final IllegalArgumentException e) {
				//Failed to instantiate this recorder
			} catch(final IllegalStateException e) {
				//Failed to start the recorder
			}
			if(recorder!=null) {
				recorder.release();
			}
			recorder = null;
		}
		
		// When every rate failed, clearing thread makes isRecording report false and lets start be
		// called again.
		if(recorder==null) {
			Log.w("AUD", "Failed to create audio recorder");
			thread = null;
			return;
		}

		//Bytes for 40ms of 16-bit samples
		final int dataSize     = (sampleRate * 2 * getChannelCount() * 40)/1000;
		// For example 44100 Hz mono gives 44100 * 2 * 1 * 40 / 1000 = 3528 bytes, and stereo gives
		// 7056.
		int byteRemain   = dataSize;
		int bytesRecorded      = 0;
		int readCount          = 0;
		final byte[] data = new byte[dataSize];

		Thread loopThread = Thread.currentThread();
		// Reads fill data piece by piece until dataSize bytes are collected; the loop ends once
		// stop sets thread to null.
		while(loopThread == this.thread) {
			readCount = recorder.read(data, bytesRecorded, (byteRemain));
			if(readCount > 0) {
				bytesRecorded += readCount;
				byteRemain    -= readCount;
				if(bytesRecorded==dataSize) {
					// The same data array is refilled for every frame, so a listener that keeps
					// the bytes past onDataAvailable must copy them. Delivery runs on the
					// recording thread under lock, so setListener waits until the current frame is
					// handed over.
					synchronized(lock) {
						if(listener!=null) {
							int bitsPerSample = 16;
							switch(encoding) {
							case AudioFormat.ENCODING_PCM_8BIT:
								bitsPerSample = 8;
								break;
							case AudioFormat.ENCODING_PCM_16BIT:
								bitsPerSample = 16;
								break;
							case AudioFormat.ENCODING_PCM_FLOAT:
								bitsPerSample = 32;
								break;
							}
							
							//Apply some gain if needed
							if(gain > 1) {
								applyGain(data, gain);
							}
							//Channels are hardcoded
							final AudioFrame audioFrame = new AudioFrame(data, 2, (short)bitsPerSample, sampleRate, System.currentTimeMillis() - 40, (short)getChannelCount());
							// The frame's channels argument is always 2 while its channel mode
							// carries the real count, and its timestamp is set 40 ms back to
							// approximate when capture of this frame began.
							listener.onDataAvailable(audioFrame);
						}
						// The counters reset even with no listener, so frames captured while none
						// is set are dropped.
						bytesRecorded = 0;
						byteRemain    = dataSize;
					}
				}
			}
		}
		
		// Release happens here on the recording thread, which is why stop joins the thread.
		recorder.release();
		recorder = null;
	}
}
