/*
 * Callbacks for settings changes, each carrying the new value: the profile, audio, volume,
 * bitrate, and the location, aoi and flash toggles.
 */
package com.lorrevel.androidencoder.control;

import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;

public interface EncoderSettingsListener {

    void onStreamingStatusChanged(EncoderProfileInfo status);

    void onAudioToggled(boolean enabled);

    void onVolumeChanged(boolean always, int value);

    void onBitrateChanged(int rate);

    void onLocationToggled(boolean enabled);

    void onAoiToggled(boolean enabled);

    void onFlashToggled(boolean enabled);

}
