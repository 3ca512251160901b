package com.lorrevel.androidencoder.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrevel.androidencoder.activities.SettingsActivity;
import com.lorrevel.androidencoder.camera.CameraManager2;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.PreferencesMap;
import com.lorrevel.androidstudiocommon.network.WifiApManager;
import com.lorrevel.edgevisencodersdk.ShadowEdgeVisEncoderSDKJNI;
import com.redcare.viewcamera.R;
import com.redcare.viewcamera.host.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Opens settings pages through the start harness, as the app's own screens do, and works their
 * cells as a user would.
 */
public final class SettingsPages {

    private final Application app = RuntimeEnvironment.getApplication();
    public final AppHost host = new AppHost();

    public SettingsPages() {
        // Robolectric keeps the app's classes from one test to the next but gives each test a new
        // application: the process-wide caches holding the last test's preferences and snackbar
        // start empty, as in a new process.
        ReflectionHelpers.setStaticField(PreferencesMap.class, "instances", new ConcurrentHashMap<>());
        ReflectionHelpers.setStaticField(WifiApManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        // nor are background tasks of earlier tests still queued (each service start queues a 3 s playback delay)
        awaitTasks(60);
    }

    /** Waits until the AsyncTasks queued so far have run. */
    private static void awaitTasks(int seconds) {
        FutureTask<Void> tasksDone = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone);
        try {
            tasksDone.get(seconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts SettingsActivity in the mode given, as SettingsActivity.createIntent callers do. */
    public SettingsActivity open(int mode) {
        app.startActivity(SettingsActivity.createIntent(app, mode).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        return (SettingsActivity) host.current();
    }

    /** Ends the run: the service stops and the camera manager lets go of this test's application. */
    public void close() {
        ServiceCommandsKt.stopService();
        settle();
        CameraManager2.getInstance().release();
        // the harness's switch to real bound services is process-wide: later tests start without it
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Leaves the page on top with the back key. */
    public void back() {
        host.current().onBackPressed();
        settle();
    }

    /**
     * Runs the app, the service, the SDK's thread and the background tasks (the pages check their
     * fields in AsyncTasks) until all have done their part.
     */
    public void settle() {
        for (int i = 0; i < 3; i++) {
            host.settle();
            if (ShadowEdgeVisEncoderSDKJNI.current() != null) {
                ShadowEdgeVisEncoderSDKJNI.idle();
            }
            awaitTasks(10);
        }
        host.settle();
    }

    public static BaseSettingsFragment page(Activity activity) {
        return (BaseSettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A user's tap on the cell with that title. */
    public void tap(int title) {
        host.tap(app.getString(title));
        settle();
    }

    /** Picks a choice in the dialog of the choice cell with that title. */
    public void choose(int title, String choice) {
        tap(title);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (choice.equals(list.getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        settle();
    }

    /** Drags the slider of the cell with that title to its end and lets go. */
    public void seekToEnd(int title) {
        SeekBar bar = (SeekBar) cell(title).findViewById(R.id.seekbar);
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle();
    }

    /** Types into the field of the text cell with that title. */
    public void type(int title, String text) {
        ((EditText) cell(title).findViewById(R.id.edittext)).setText(text);
        settle();
    }

    /** The text a cell shows in the view with that id (a description, a choice, a field). */
    public String shown(int title, int id) {
        return ((TextView) cell(title).findViewById(id)).getText().toString();
    }

    public boolean checked(int title) {
        return ((android.widget.CompoundButton) cell(title).findViewById(R.id.switch_compat)).isChecked();
    }

    /** The row of the page's list whose title reads the string given. */
    public View cell(int title) {
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.recyclerview);
        String text = app.getString(title);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView titleView = (TextView) row.findViewById(R.id.title);
            if (titleView != null && text.contentEquals(titleView.getText())) {
                return row;
            }
        }
        throw new AssertionError("no cell " + text);
    }

    /** The text of the snackbar shown on the page, or null. */
    public String snack() {
        View text = host.current().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
