/*
 * Holds one block of raw audio bytes together with its format and capture time, set once in the
 * constructor and only read afterwards.
 */
package com.lorrevel.androidstudiocommon.audio;

public class AudioFrame {
	public static final int MONO   = 0x01;
	public static final int STEREO = 0x02;

	private byte[] data;
	private int    channels;
	private short  bitsPerSample;
	private int    sampleRate;
	private long   timestamp;
	private short  channelMode;

	/**
	 * The data array is stored as given, so the frame reflects any later change the producer makes
	 * to that array.
	 */
	public AudioFrame(final byte[] data, final int channels, final short bitsPerSample, final int sampleRate, final long timestamp, final short channelMode) {
		this.data          = data;
		this.channels      = channels;
		this.bitsPerSample = bitsPerSample;
		this.sampleRate    = sampleRate;
		this.timestamp     = timestamp;
		this.channelMode   = channelMode;
	}

	public byte[] getData() {
		return data;
	}

	public int getChannels() {
		return channels;
	}

	public short getBitsPerSample() {
		return bitsPerSample;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public short getChannelMode() {
		return channelMode;
	}

}
