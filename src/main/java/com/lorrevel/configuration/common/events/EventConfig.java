/*
 * Describes how one event is signalled: optional sound, vibration and LED settings, plus flags for
 * whether it applies when local and when remote. Nested settings stay null when their keys are
 * absent.
 */
package com.lorrevel.configuration.common.events;

import com.google.gson.annotations.SerializedName;

public class EventConfig {
    @SerializedName("sound")
    public SoundConfig soundConfig;

    @SerializedName("vibration")
    public VibrationConfig vibrationConfig;

    @SerializedName("led")
    public LEDConfig ledConfig;
    @SerializedName("local")
    public boolean enableIfLocal;
    @SerializedName("remote")
    public boolean enableIfRemote;

    public EventConfig() {
    }

    /**
     * Sets only the LED state and the two flags; sound and vibration stay null, and the LED's
     * group, priority and color stay unset.
     */
    public EventConfig(LEDConfig.LEDState ledState, boolean local, boolean remote) {
        this.ledConfig = new LEDConfig(ledState);
        this.enableIfLocal = local;
        this.enableIfRemote = remote;
    }


    @Override
    public String toString() {
        return "EventConfig{" +
                "enableIfLocal=" + enableIfLocal +
                ", enableIfRemote=" + enableIfRemote +
                ", ledConfig=" + ledConfig +
                ", soundConfig=" + soundConfig +
                ", vibrationConfig=" + vibrationConfig +
                '}';
    }
}
