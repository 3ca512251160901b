/*
 * Stand-in for the GStreamer Android SDK's helper class (org.freedesktop.gstreamer, generated
 * with the native SDK, not served by any registry): initialises GStreamer for an app. Here there
 * is no native GStreamer to set up; it only checks that it is given a context, as the real init
 * needs one.
 */
package org.freedesktop.gstreamer;

import android.content.Context;

public final class GStreamer {

    private GStreamer() {
    }

    public static void init(final Context context) throws Exception {
        if (context == null) {
            throw new Exception("GStreamer needs a context");
        }
    }
}
