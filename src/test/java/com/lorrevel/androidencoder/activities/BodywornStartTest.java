package com.lorrevel.androidencoder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.camera.CameraManager2;
import com.lorrevel.androidencoder.camera.CameraManager2Test;
import com.lorrevel.androidencoder.service.BodyWornManager;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidrtsp.edesix.ShadowEdesixDiscovery;
import com.lorrevel.androidstudiocommon.network.WifiApManager;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.edgevisencodersdk.ShadowEdgeVisEncoderSDKJNI;
import com.redcare.viewcamera.R;
import com.redcare.viewcamera.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * From the body-worn launcher entry, start switches body-worn mode on in the service (run
 * in background), the rows follow the service, a discovered camera becomes the current camera,
 * slide-to-stop switches it all off again.
 */
@RunWith(RobolectricTestRunner.class)
public class BodywornStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // a new process: the singletons hold no earlier test's application or state
        ReflectionHelpers.setStaticField(BodyWornManager.class, "INSTANCE",
                ReflectionHelpers.callConstructor(BodyWornManager.class, ReflectionHelpers.ClassParameter.from(Context.class, app)));
        CameraManager2Test.freshSingletons();
        ReflectionHelpers.setStaticField(WifiApManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        ShadowEdesixDiscovery.removeDevice();
        ShadowCamera.clearCameraInfo();
    }

    /** The camera input the SDK streams from. */
    private static int videoInput() {
        return (byte) ReflectionHelpers.getField(ShadowEdgeVisEncoderSDKJNI.current(), "videoInput");
    }

    @Test
    public void startThenSlideToStop() throws InterruptedException {
        // the phone's back and front cameras come first: the Wi-Fi camera is input 2
        ServiceCommandsKt.setCredentials(new EncoderConfig("127.0.0.1", "encoder1", "secret", false));
        host.launch("BodywornStatusActivity");
        host.tap(app.getString(R.string.eula_accept));
        MainScreenServiceTest.settle(host);
        Activity screen = host.current();
        assertEquals(BodywornStatusActivity.class, screen.getClass());

        host.tap("btn_start");
        MainScreenServiceTest.settle(host);
        assertTrue(SettingsStore.isBodywornMode());
        assertTrue(SettingsStore.isRunInBackground());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pager_slidtostop).getVisibility());
        // the service's answers: the server is up; the hotspot can't come up on this host (API 35 has no
        // setWifiApEnabled), and the camera row waits for the external camera, which the licence refuses
        assertEquals(Arrays.asList(app.getString(R.string.title_bodyworn_trying_wifi), app.getString(R.string.title_bodyworn_trying_camera),
                app.getString(R.string.title_bodyworn_on_server)), BodywornScreenTest.rows(screen));

        // behind the licence gate (as the service does for a licensed external camera), an Edesix camera answers the discovery
        SettingsStore.setExternalCameraEnabled(true);
        CameraManager2.getInstance().selectCamera(1);
        ShadowEdesixDiscovery.putDevice("1001", "VB-320", "127.0.0.1", ":8554/live");
        // the discovery polls every 2 s of real time, and the manager takes a few seconds over a found camera
        for (int i = 0; i < 100 && videoInput() != 2; i++) {
            Thread.sleep(100);
            MainScreenServiceTest.settle(host);
        }
        assertEquals(app.getString(R.string.title_bodyworn_on_camera), BodywornScreenTest.rows(screen).get(1));
        assertEquals(2, videoInput());

        ((ViewPager) screen.findViewById(R.id.pager_slidtostop)).setCurrentItem(0);
        MainScreenServiceTest.settle(host);
        assertFalse(SettingsStore.isBodywornMode());
        assertFalse(SettingsStore.isRunInBackground());
        assertFalse(SettingsStore.isWifiCameraDiscoveryEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_start).getVisibility());
    }
}
