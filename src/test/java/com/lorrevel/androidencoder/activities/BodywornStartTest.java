package com.lorrevel.androidencoder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.edgevisencodersdk.ShadowEdgeVisEncoderSDKJNI;
import com.redcare.viewcamera.R;
import com.redcare.viewcamera.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 29 from the body-worn launcher entry: start switches body-worn mode on in the service (run
 * in background), slide-to-stop switches it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class BodywornStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    private void settle() {
        for (int i = 0; i < 3; i++) {
            host.settle();
            if (ShadowEdgeVisEncoderSDKJNI.current() != null) {
                ShadowEdgeVisEncoderSDKJNI.idle();
            }
        }
        host.settle();
    }

    @Test
    public void startThenSlideToStop() {
        ServiceCommandsKt.setCredentials(new EncoderConfig("127.0.0.1", "encoder1", "secret", false));
        host.launch("BodywornStatusActivity");
        host.tap(app.getString(R.string.eula_accept));
        settle();
        Activity screen = host.current();
        assertEquals(BodywornStatusActivity.class, screen.getClass());

        host.tap("btn_start");
        settle();
        assertTrue(SettingsStore.isBodywornMode());
        assertTrue(SettingsStore.isRunInBackground());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pager_slidtostop).getVisibility());

        ((ViewPager) screen.findViewById(R.id.pager_slidtostop)).setCurrentItem(0);
        settle();
        assertFalse(SettingsStore.isBodywornMode());
        assertFalse(SettingsStore.isRunInBackground());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_start).getVisibility());
    }
}
