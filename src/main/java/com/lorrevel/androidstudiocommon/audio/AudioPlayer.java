/*
 * Plays raw PCM audio through a streaming AudioTrack and sets the volume of the chosen stream.
 * Format settings live in fields and are used when start builds a track, so stream type and
 * channel count take effect only for a track created after stop. The pause flag only makes the
 * write methods drop data; the track itself keeps running.
 */
package com.lorrevel.androidstudiocommon.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

public class AudioPlayer {
	private AudioTrack   track        = null;
	private int          channelConfig = AudioFormat.CHANNEL_OUT_MONO;
	private int          encoding      = AudioFormat.ENCODING_PCM_16BIT;
	private int          sampleRate    = 44100;
	private Context      context       = null;
	private AudioManager audioManager  = null;
	private int          streamType    = AudioManager.STREAM_MUSIC;
	private boolean      paused        = false;

	public AudioPlayer(final Context context) {
		this.context = context;
		if(this.context!=null) {
			audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		}
		track         = null;
		channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		encoding      = AudioFormat.ENCODING_PCM_16BIT;
		sampleRate    = 44100;
		streamType    = AudioManager.STREAM_MUSIC;
	}

	/**
	 * Plays the device's default notification sound; any exception while obtaining or playing it
	 * is printed and swallowed.
	 */
	public static void playNotificationSound(final Context context) {
		try {
			Uri notification = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );
			Ringtone r = RingtoneManager.getRingtone( context, notification );
			r.play();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getStreamType() {
		return streamType;
	}
	
	/**
	 * Data written before start, after stop or while paused is discarded silently; a negative
	 * return from AudioTrack.write is only logged.
	 */
	public void writeBytes(final byte[] data) {
		if(!this.isPaused() && track != null) {
			final int written = track.write(data, 0, data.length);
			if(written<0) {
				Log.e("DEC", "Failed to write audio!");
			}
		}
	}
	
	public void writeShorts(final short[] data) {
		if(!this.isPaused() && track != null) {
			final int written = track.write(data, 0, data.length);
			if(written<0) {
				Log.e("DEC", "Failed to write audio!");
			}
		}
	}
	
	/**
	 * Accepts STREAM_VOICE_CALL up to STREAM_NOTIFICATION plus STREAM_DTMF, and only while the
	 * track is not playing; a track that already exists keeps the type it was built with.
	 */
	public boolean setStreamType(final int streamType) {
		boolean result = false;
		if(!isPlaying()) {
			if(streamType >= AudioManager.STREAM_VOICE_CALL) {
				if(streamType <= AudioManager.STREAM_NOTIFICATION
					|| streamType == AudioManager.STREAM_DTMF) {
					this.streamType = streamType;
					result = true;
				}
			}
		}
		return result;
	}
	
	public int getSampleRate() {
		return sampleRate;
	}
	
	public boolean setSampleRate(final int sampleRate) {
		boolean result = false;
		// Valid rates run from 4000 Hz to twice the stream's native output rate, e.g. 4000 to
		// 96000 when the native rate is 48000. With a live track the rate is applied at once, and
		// false is returned if setPlaybackRate fails even though the field has already changed.
		final int maxSampleRate = AudioTrack.getNativeOutputSampleRate(streamType);
		if(sampleRate >= 4000 && sampleRate <= (maxSampleRate*2)) {
			this.sampleRate = sampleRate;
			result = true;
			if (track != null)
			{
				if (track.setPlaybackRate(this.sampleRate) != AudioTrack.SUCCESS)
				{
					result = false;
				}

			}
		}
		return result;
	}
	
	public int getChannelCount() {
		int result = 0;
		// Mask 0x0C covers the front-left and front-right output bits, so mono yields 1, stereo
		// yields 2 and any other pattern yields 0.
		if((channelConfig & 0x0C) == AudioFormat.CHANNEL_OUT_MONO) {
			result = 1;
		} else if((channelConfig & 0x0C) == AudioFormat.CHANNEL_OUT_STEREO) {
			result = 2;
		}
		return result;
	}
	
	public boolean setChannelCount(final int channelCount) {
		boolean result = false;
		if(!isPlaying()) {
			if(channelCount == 1) {
				channelConfig &= ~0x0C;
				channelConfig |=  AudioFormat.CHANNEL_OUT_MONO;
				result = true;
			} else if(channelCount == 2) {
				channelConfig &= ~0x0C;
				channelConfig |=  AudioFormat.CHANNEL_OUT_STEREO;
				result = true;
			}
		}
		return result;
	}

	public boolean isPlaying() {
		return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

	/**
	 * Clamps to the stream's range, e.g. with a maximum of 15 a request of 20 sets 15 and -3 sets
	 * 0; returns false only when no AudioManager was obtained.
	 */
	public boolean setVolume(final int volume) {
		boolean result = false;
		if(this.audioManager!=null) {
			final int maxVolume = audioManager.getStreamMaxVolume(streamType);
			int limitedVolume = volume;
			if(limitedVolume > maxVolume) {
				limitedVolume = maxVolume; 
			} else if(limitedVolume < 0) {
				limitedVolume = 0;
			}

			this.audioManager.setStreamVolume(streamType, limitedVolume, AudioManager.FLAG_VIBRATE);

			result = true;
		}
		return result;
	}
	
	public void start() {
		if (!isPlaying()) {
			if(track==null) {
				final int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
				// The buffer is twice the minimum size AudioTrack reports for the current rate,
				// channel mask and encoding.
				final int bufferSize = minSize * 2;
				track = new AudioTrack(streamType, sampleRate, channelConfig, encoding,
					bufferSize, AudioTrack.MODE_STREAM);
			}
			try {
				track.play();
			} catch(final IllegalStateException e) {
				// The track could not be initialized; drop it so the next start rebuilds it.
				Log.e("DEC", "Failed to start audio!", e);
				track.release();
				track = null;
			}
		}
	}

	public void stop() {
		if (track != null) {
			track.pause();
			track.flush();
			track.release();

			track = null;
		}
	}
	
	public int getVolume() {
		int result = 0;
		if(audioManager!=null) {
			result = audioManager.getStreamVolume(streamType);
		}
		return result;
	}

	/**
	 * Pausing does not touch the track, so isPlaying stays true and the setters that need a
	 * stopped track still refuse.
	 */
	public void pause(){
	    if(!isPaused()) {
	        this.paused = true;
        }
    }

    public void resume(){
        if(isPaused()){
            this.paused = false;
        }
    }

    public boolean isPaused(){
	    return this.paused;
    }
}
