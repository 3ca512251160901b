package com.lorrevel.androidencoder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.service.BodyWornManager;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.PreferencesMap;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.edgevisencodersdk.ShadowEdgeVisEncoderSDKJNI;
import com.redcare.viewcamera.R;
import com.redcare.viewcamera.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** Job 29: the body-worn screen from its own launcher entry, its readiness rows and slide-to-stop. */
@RunWith(RobolectricTestRunner.class)
public class BodywornScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PreferencesMap.class, "instances", new ConcurrentHashMap<>());
        // one manager per app, as on a device
        ReflectionHelpers.setStaticField(BodyWornManager.class, "INSTANCE", ReflectionHelpers.callConstructor(BodyWornManager.class,
                ReflectionHelpers.ClassParameter.from(Context.class, app)));
        ServiceCommandsKt.setCredentials(new EncoderConfig("127.0.0.1", "encoder1", "secret", false));
        settle();
    }

    private void settle() {
        for (int i = 0; i < 3; i++) {
            host.settle();
            if (ShadowEdgeVisEncoderSDKJNI.current() != null) {
                ShadowEdgeVisEncoderSDKJNI.idle();
            }
        }
        host.settle();
    }

    private List<String> rows(Activity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void bodywornModeStartsItsRowsFollowTheServiceAndASlideStopsIt() {
        host.launch("BodywornStatusActivity");
        settle();
        host.tap(app.getString(R.string.eula_accept));
        settle();
        Activity screen = host.current();
        assertEquals(BodywornStatusActivity.class, screen.getClass());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_start).getVisibility());

        host.tap("btn_start");
        settle();
        assertTrue(SettingsStore.isBodywornMode());
        assertTrue(SettingsStore.isRunInBackground());
        System.out.println("ROWS " + rows(screen));
        assertTrue(rows(screen).contains(app.getString(R.string.title_bodyworn_on_server)));

        ((ViewPager) screen.findViewById(R.id.pager_slidtostop)).setCurrentItem(0);
        settle();
        assertFalse(SettingsStore.isRunInBackground());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_start).getVisibility());
    }
}
