/*
 * Owns a MediaSession that claims media buttons and, optionally, remote-style volume keys, and
 * forwards what it receives to a MediaKeyListener. activate must run before release, since release
 * uses the session it creates. Key events go out through the session callback. Volume key presses
 * reach the VolumeProvider only when remote volume control was requested, and it reports direction
 * changes and how long a button was held.
 */
package com.lorrevel.androidstudiocommon;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.VolumeProvider;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.view.KeyEvent;

public class MediaSessionController {
    private Context context;
    private MediaKeyListener listener = null;
    private MediaSession session = null;
    /**
     * Last distinct volume direction and when it began; onAdjustVolume uses them to ignore repeats
     * and time each press.
     */
    private int lastAdjustDirection = 0;
    private long lastAdjustTime = 0;

    public MediaSessionController(Context context) {
        this.context = context;
    }

    /**
     * Playback is returned to local audio before the callback is detached and the session is
     * released, so volume keys go back to the media stream.
     */
    public void release() {
        session.setPlaybackToLocal(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        session.setCallback(null);
        session.setActive(false);
        session.release();
        session = null;
    }

    public void setListener(MediaKeyListener mediaKeyListener) {
        listener = mediaKeyListener;
    }

    public void activate(boolean remoteVolumeControl) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Each call creates a new session, replacing the reference held in session.
        session = new MediaSession(context, getClass().getSimpleName());
        // These flags make the session receive media buttons and transport controls.
        session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // ACTION_PLAY | ACTION_PAUSE | ACTION_SKIP_TO_NEXT | ACTION_SKIP_TO_PREVIOUS | ACTION_STOP
        // | ACTION_REWIND | ACTION_FAST_FORWARD | ACTION_PLAY_PAUSE
        PlaybackState state = new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY
                | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
                | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                | PlaybackState.ACTION_STOP
                | PlaybackState.ACTION_REWIND | PlaybackState.ACTION_FAST_FORWARD
                | PlaybackState.ACTION_PLAY_PAUSE).
                setState(PlaybackState.STATE_PLAYING, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 0).build();
        // Reporting a playing state with these actions keeps this session eligible to receive
        // media button events.
        session.setPlaybackState(state);
        // Without remote control the volume keys change the local stream and volumeProvider is
        // never called.
        if (remoteVolumeControl)
            session.setPlaybackToRemote(volumeProvider);
        session.setCallback(sessionCallback);
        session.setActive(true);
    }

    /**
     * Forwards the key event to the listener, then still runs the default handling and returns its
     * result.
     */
    private final MediaSession.Callback sessionCallback = new MediaSession.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            KeyEvent key = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (key != null) {
                if (listener != null) {
                    listener.onKeyEvent(key);
                }
            }
            return super.onMediaButtonEvent(mediaButtonIntent);
        }
    };

    /**
     * Relative control with a maximum of 10 and a current value of 5.
     */
    private final VolumeProvider volumeProvider = new VolumeProvider(VolumeProvider.VOLUME_CONTROL_RELATIVE, 10, 5) {
        @Override
        public void onAdjustVolume(int direction) {
            long curTime = System.currentTimeMillis();
            long timeSpan = curTime - lastAdjustTime;
            // Only a change of direction is reported; repeated events in the same direction while
            // a key is held go straight to the base class.
            if (direction != lastAdjustDirection) {
                if ((direction == 1) || (direction == -1)) {
                    if (listener != null)
                        listener.onVolumeAdjusted(direction);
                } else if (direction == 0) {
                    if (listener != null)
                        listener.onVolumeButtonReleased(timeSpan);
                } else {
                    // Any other direction is passed on without updating the stored direction or
                    // time.
                    super.onAdjustVolume(direction);
                    return;
                }
                lastAdjustDirection = direction;
                lastAdjustTime = curTime;
                super.onAdjustVolume(direction);
            } else {
                super.onAdjustVolume(direction);
            }
        }
    };


}
