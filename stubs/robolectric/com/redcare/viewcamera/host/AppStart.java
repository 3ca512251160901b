package com.redcare.viewcamera.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric from its launcher entry, as a user opens it on a phone: MainActivity,
 * or the entry that the property "launcher" names (e.g. BodywornStatusActivity). Then it takes the input
 * that the property "taps" lists, comma-separated and in order: a view id's name or a button's text is
 * tapped, "back" presses the Back key, "name=text" types the text into the field with that id name or
 * beside that label. Each screen it reaches is printed and drawn into target/screens/. Run it with the
 * README's start command; it is not one of the tests.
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
