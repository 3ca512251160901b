/*
 * Stand-in for the Android system around the app (the start harness): it plays the system's part
 * under Robolectric, which is the Android host here.
 */
package com.redcare.viewcamera.host;

import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.location.Location;
import android.net.wifi.WifiConfiguration;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.animation.RenderNodeAnimator;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

/**
 * Stand-in for the Android system around the app under Robolectric, and no more than its part:
 * it starts the activities and services the app asks for (one instance per service, shared with
 * the bindings, which Robolectric's real bound services make), finishes and resumes activities,
 * answers permission prompts as a device user tapping Allow, takes a user's taps (a view id's name,
 * or the text on a button, dialog buttons included) and prints and draws each screen it reaches.
 */
public final class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication system = shadowOf(app);
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Map<ComponentName, Service> services = new HashMap<>();
    private final Set<Object> answeredPrompts = new HashSet<>();
    private int screens;
    private int startIds;
    /** Holds a started service in Robolectric's record of bound services, as a binding would. */
    private static final ServiceConnection STARTED = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, android.os.IBinder service) { }
        @Override public void onServiceDisconnected(ComponentName name) { }
    };

    public AppHost() {
        // Robolectric's own emulation of bindService: it creates and binds the real service.
        System.setProperty("robolectric.bindRealServices", "true");
        // Screen frames come as the clock moves on, not by moving it: an animation runs out as time passes.
        ShadowChoreographer.setPaused(true);
        // What a phone reports of itself: OpenGL ES 2, its battery (a sticky broadcast), its position
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // and the name and password of its Wi-Fi hotspot
        WifiConfiguration hotspot = new WifiConfiguration();
        hotspot.SSID = "phone-ap";
        hotspot.preSharedKey = "phone-key";
        ReflectionHelpers.callInstanceMethod(app.getSystemService(Context.WIFI_SERVICE), "setWifiApConfiguration",
                ReflectionHelpers.ClassParameter.from(WifiConfiguration.class, hotspot));
        // and its cameras, a back one and a front one
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            camera.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, camera);
        }
    }

    /** The phone's GPS reports where it is, to whoever listens. */
    private void reportPosition() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /**
     * Starts one of the app's launcher entries as the home screen would (the one whose class name
     * ends with the given name, else the first the package manager lists), and lets the app run.
     */
    public Activity launch(String entry) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(home, 0);
        ResolveInfo chosen = entries.get(0);
        for (ResolveInfo info : entries) {
            if (entry != null && info.activityInfo.name.endsWith(entry)) {
                chosen = info;
            }
        }
        System.out.println("[host] launch: " + chosen.activityInfo.name);
        Intent intent = new Intent(home).setClassName(app.getPackageName(), chosen.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        settle();
        return current();
    }

    /** The activity on top, or null once the app has ended. */
    public Activity current() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    /**
     * Runs the app until nothing is left to do right now: posted work, delayed work due within
     * the next seconds, activities and services asked for, finished activities, permission prompts.
     */
    public void settle() {
        for (int round = 0; round < 200; round++) {
            idleLoopers();
            boolean busy = startRequestedActivities() | startRequestedServices() | answerPermissionPrompts()
                    | endFinishedActivities();
            if (!busy) {
                reportPosition();
                if (round > 0 && nextScheduled() == Long.MAX_VALUE) {
                    return;
                }
                advance(500);
                if (round > 20) {
                    return;
                }
            }
        }
    }

    /**
     * Lets Robolectric's clock run on, to one looper's next scheduled work at a time, and lets
     * every looper finish what is due before it moves again: the app's threads and the SDK's then
     * take their turns in the same order on every run.
     */
    private void advance(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        for (int step = 0; step < 1000 && SystemClock.uptimeMillis() < end; step++) {
            long to = Math.min(nextScheduled(), end);
            if (to > SystemClock.uptimeMillis()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(to - SystemClock.uptimeMillis()));
            }
            endRenderThreadAnimations();
            idleLoopers();
        }
    }

    /**
     * Plays the render thread's part for the animations that run there (a circular reveal), which
     * Robolectric's drawing leaves running: each one ends once its time has passed.
     */
    private static void endRenderThreadAnimations() {
        Object handler = ReflectionHelpers.callStaticMethod(AnimationHandler.class, "getInstance");
        for (Object callback : new ArrayList<>((List<?>) ReflectionHelpers.getField(handler, "mAnimationCallbacks"))) {
            if (!(callback instanceof AnimatorSet)) {
                continue;
            }
            long started = ReflectionHelpers.getField(callback, "mFirstFrame");
            for (Animator child : ((AnimatorSet) callback).getChildAnimations()) {
                if (child instanceof RenderNodeAnimator && child.isRunning() && started >= 0
                        && SystemClock.uptimeMillis() >= started + child.getStartDelay() + child.getDuration()) {
                    ReflectionHelpers.callInstanceMethod(child, "onFinished");
                }
            }
        }
    }

    /** The uptime at which a looper of the app, or the screen's next frame, is due, or Long.MAX_VALUE for none. */
    private static long nextScheduled() {
        long next = ShadowChoreographer.getNextVsyncTime() > SystemClock.uptimeMillis() ? ShadowChoreographer.getNextVsyncTime() : Long.MAX_VALUE;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            long at;
            synchronized (looper.getQueue()) {
                Message head = ReflectionHelpers.getField(looper.getQueue(), "mMessages");
                at = head == null ? Long.MAX_VALUE : head.getWhen();
            }
            if (at > SystemClock.uptimeMillis() && looper.getThread().isAlive()) {
                next = Math.min(next, at);
            }
        }
        return next;
    }

    /**
     * Runs the main thread's due work and waits until the other loopers (the service's thread, the
     * SDK's and the rest of the app's HandlerThreads) and the AsyncTasks have run theirs, over again
     * until all are idle at once. A looper waiting inside its own loop (the frame handlers) is left
     * to it, and so is one still busy after a few seconds.
     */
    private void idleLoopers() {
        long deadline = System.nanoTime() + 5_000_000_000L;
        ShadowLooper.idleMainLooper();
        while (!backgroundIdle() || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                || !ShadowLooper.shadowMainLooper().isIdle()) {
            if (System.nanoTime() > deadline) {
                return;
            }
            LockSupport.parkNanos(200_000);
            ShadowLooper.idleMainLooper();
        }
    }

    private static boolean backgroundIdle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper == Looper.getMainLooper()) {
                continue;
            }
            Thread.State state = looper.getThread().getState();
            boolean polling = ReflectionHelpers.callInstanceMethod(looper.getQueue(), "isPolling");
            if (polling ? !looper.getQueue().isIdle()
                    : state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING && state != Thread.State.TERMINATED) {
                return false;
            }
        }
        return true;
    }

    private boolean startRequestedActivities() {
        boolean any = false;
        Intent intent;
        while ((intent = system.getNextStartedActivity()) != null) {
            startActivity(intent);
            any = true;
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("[host] outside the app, not started: " + intent);
            }
            return;
        }
        if (!activities.isEmpty() && !current().isFinishing()) {
            activities.peek().pause().stop();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            // As on a device, an activity that finishes while it is being created is never started,
            // and one that finishes while starting is never resumed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            if (controller.get().isFinishing()) {
                controller.destroy();
                resumeTop();
                return;
            }
            controller.start().postCreate(null);
            if (controller.get().isFinishing()) {
                controller.stop().destroy();
                resumeTop();
                return;
            }
            activities.push(controller.resume().visible());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Brings the activity below back when the one on top went away. */
    private void resumeTop() {
        if (!activities.isEmpty() && !current().isFinishing() && !isResumed(current())) {
            activities.peek().restart().start().resume().visible();
        }
    }

    private static boolean isResumed(Activity activity) {
        return ReflectionHelpers.getField(activity, "mResumed");
    }

    private boolean endFinishedActivities() {
        boolean any = false;
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                finished.add(controller);
            }
        }
        for (ActivityController<? extends Activity> controller : finished) {
            boolean wasTop = controller == activities.peek();
            activities.remove(controller);
            if (wasTop) {
                controller.pause();
            }
            controller.stop().destroy();
            if (wasTop) {
                resumeTop();
            }
            any = true;
        }
        return any;
    }

    private boolean startRequestedServices() {
        boolean any = false;
        Intent intent;
        while ((intent = system.getNextStartedService()) != null) {
            ComponentName component = resolveService(intent);
            if (component == null || isBinding(component, intent)) {
                continue;
            }
            serviceFor(component).onStartCommand(intent, 0, ++startIds);
            any = true;
        }
        Intent stopped;
        while ((stopped = system.getNextStoppedService()) != null) {
            ComponentName component = resolveService(stopped);
            Service service = services.remove(component);
            Object record = record(component);
            if (service != null && record != null) {
                // a stopped service ends now unless bindings still hold it (they end it on their last unbind)
                Set<?> connections = ReflectionHelpers.getField(record, "connections");
                connections.remove(STARTED);
                if (connections.isEmpty()) {
                    records().remove(component);
                    service.onDestroy();
                }
                any = true;
            }
        }
        return any;
    }

    private ComponentName resolveService(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /** Robolectric records each bindService as a started service too; this tells the two apart. */
    private static boolean isBinding(ComponentName component, Intent intent) {
        Object record = record(component);
        return record != null
                && ((Map<?, ?>) ReflectionHelpers.getField(record, "binders")).containsKey(new Intent.FilterComparison(intent));
    }

    /**
     * The one instance of a service, whether a start or a binding made it first. A started service
     * stays while bindings come and go, as on a device, until it is stopped.
     */
    @SuppressWarnings("unchecked")
    private Service serviceFor(ComponentName component) {
        Service service = services.get(component);
        if (service != null) {
            return service;
        }
        Object record = record(component);
        if (record != null) {
            service = ReflectionHelpers.getField(record, "service");
        } else {
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName())).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            record = ReflectionHelpers.callConstructor(
                    ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), "org.robolectric.shadows.RealBoundServices$ServiceRecord"),
                    ReflectionHelpers.ClassParameter.from(ComponentName.class, component));
            ReflectionHelpers.setField(record, "service", service);
            ((Map<ComponentName, Object>) records()).put(component, record);
        }
        ((Set<Object>) ReflectionHelpers.getField(record, "connections")).add(STARTED);
        services.put(component, service);
        return service;
    }

    /** Robolectric's record of a service that bindings reach, or null. */
    private static Object record(ComponentName component) {
        return component == null ? null : records().get(component);
    }

    @SuppressWarnings("unchecked")
    private static Map<ComponentName, Object> records() {
        Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        return ReflectionHelpers.getField(ReflectionHelpers.getField(shadow, "realBoundServices"), "records");
    }

    private boolean answerPermissionPrompts() {
        boolean any = false;
        for (ActivityController<? extends Activity> controller : activities) {
            Activity activity = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && answeredPrompts.add(request)) {
                system.grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                System.out.println("[host] Allow: " + String.join(", ", request.requestedPermissions));
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                any = true;
            }
        }
        return any;
    }

    /** A user's tap: on the view with that id name, or on the button that shows that text; "back" is the Back key. */
    public void tap(String target) {
        if ("back".equals(target) && current() != null) {
            current().onBackPressed();
            System.out.println("[host] back");
            return;
        }
        View view = find(target);
        if (view == null) {
            throw new IllegalStateException("nothing to tap on screen: " + target);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
        System.out.println("[host] tap: " + target);
    }

    /**
     * A user's typing: into the text field with that id name, or the one beside that label, then
     * the keyboard's Done key.
     */
    public void type(String target, String text) {
        View view = find(target);
        EditText field = null;
        for (View at = view; field == null && at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            field = firstField(at);
        }
        if (field == null) {
            throw new IllegalStateException("no text field on screen for: " + target);
        }
        field.requestFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
        System.out.println("[host] type into " + target + ": " + text);
    }

    private static EditText firstField(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view with that id name, or showing that text, in the top window first. */
    public View find(String target) {
        if (target == null) {
            return null;
        }
        List<View> roots = roots();
        int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = id != 0 ? roots.get(i).findViewById(id) : null;
            if (found == null || !found.isShown()) {
                found = findText(roots.get(i), target);
            }
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The windows on screen: the top activity's and its dialogs', bottom first. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity top = current();
        if (top == null) {
            return roots;
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.isShown() && (root == top.getWindow().getDecorView() || activityOf(root.getContext()) == top)) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Prints what the screen shows and saves it as target/screens/NN-name.png. */
    public File screen(String name) {
        List<View> roots = roots();
        Activity top = current();
        StringBuilder text = new StringBuilder();
        for (View root : roots) {
            collectText(root, text);
        }
        StringBuilder stack = new StringBuilder();
        for (ActivityController<? extends Activity> controller : activities) {
            stack.insert(0, controller.get().getClass().getSimpleName() + " ");
        }
        System.out.println("[host] screen " + name + ": " + (top == null ? "(app ended)" : stack.toString().trim())
                + " | " + text.toString().trim());
        if (roots.isEmpty()) {
            return null;
        }
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[host] saved " + out.getPath());
        return out;
    }

    private static void collectText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replaceAll("\\s+", " ").trim();
            out.append('[').append(text.length() > 80 ? text.substring(0, 77) + "..." : text).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
