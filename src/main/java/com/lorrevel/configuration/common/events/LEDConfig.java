/*
 * Holds an LED state read from JSON along with a group, priority and color that are transient, so
 * Gson neither reads nor writes them and code must set them. Ordering and equality both rest on a
 * single key built from priority and group, ignoring color and state.
 */
package com.lorrevel.configuration.common.events;

import com.google.gson.annotations.SerializedName;

public class LEDConfig implements Comparable {
    public static enum LEDColor {
        @SerializedName("RED")
        RED,
        @SerializedName("GREEN")
        GREEN,
        @SerializedName("FLASH")
        FLASH
    }

    public static enum LEDState {
        @SerializedName("OFF")
        OFF,
        @SerializedName("ON")
        ON,
        @SerializedName("SLOW")
        BLINKING_SLOW,
        @SerializedName("FAST")
        BLINKING_FAST
    }

    public transient EventsConfig.EventGroup group;
    public transient Integer priority;

    public transient LEDColor color;

    @SerializedName("state")
    public LEDConfig.LEDState state;

    public LEDConfig() {
    }

    public LEDConfig(LEDState ledState) {
        state = ledState;
    }

    public int compareByGroupAndPriority(LEDConfig other) {
        // Priority is weighted by 100 and the group ordinal (0 to 6) added, so priority decides
        // first and group breaks ties: priority 1 with PANIC gives 106 and priority 2 with BATTERY
        // gives 204, so the first sorts earlier; a null priority or group throws
        // NullPointerException.
        Integer thisPriority = priority * 100 + group.ordinal();
        Integer otherPriority = other.priority * 100 + other.group.ordinal();
        return thisPriority.compareTo(otherPriority);

    }

    @Override
    public int compareTo(Object object) {
        return compareByGroupAndPriority((LEDConfig) object);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        else if (obj instanceof LEDConfig)
            return (((LEDConfig) obj).compareByGroupAndPriority(this) == 0);
        else
            return super.equals(obj);
    }

    @Override
    public String toString() {
        return "LEDConfig{" +
                "group=" + group + "(" + (group == null ? "" : group.ordinal()) + ")" +
                ", priority=" + priority +
                ", color='" + color + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
