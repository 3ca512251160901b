package com.redcare.viewcamera.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher under Robolectric, the way a user opens it on a phone, then
 * (MainActivity, or the entry the property "launcher" names, e.g. BodywornStatusActivity), then taps what the property "taps" lists (comma-separated view id names or button texts, in order;
 * "back" presses the Back key; "name=text" types the text into the field with that id name or beside that label),
 * printing and drawing each screen it reaches into target/screens/. Run it with the README's
 * start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() {
        AppHost host = new AppHost();
        host.launch(System.getProperty("launcher", "MainActivity"));
        host.screen("start");
        String taps = System.getProperty("taps", "").trim();
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            String[] typed = tap.split("=", 2);
            if (typed.length == 2) {
                host.type(typed[0].trim(), typed[1].trim());
            } else {
                host.tap(tap.trim());
            }
            host.settle();
            host.screen(typed[0].trim().replaceAll("[^A-Za-z0-9_]+", "_"));
        }
    }
}
