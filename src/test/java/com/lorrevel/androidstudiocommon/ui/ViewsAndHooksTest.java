/*
 * Tests custom views and layout hooks inside an activity whose layout inflater uses
 * ViewInterceptorFactory. Views are built by calling that factory with attribute sets, added to a
 * FrameLayout content root with the ID content, then measured and laid out at chosen widths. Hooks
 * are judged by their effect on the view after layout, such as keeping the first width or
 * switching visibility below a width. The crossfade control is checked by advancing the main
 * looper, and the snackbar behaviour by calling it directly.
 */
package com.lorrevel.androidstudiocommon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrevel.androidstudiocommon.AppResources;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;

/** Custom views, CoordinatorLayout behaviours and the layout-inflation hooks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class)
public class ViewsAndHooksTest {

    /**
     * A concrete subclass with empty callbacks, so the activity can be built and its inflater
     * factory checked.
     */
    public static class HookedActivity extends PermissionRequestActivity {
        @Override protected void onPermissionsChecked(boolean isChecking) { }
        @Override protected void onPermissionsComplete(HashMap<String, PermissionRequest> results) { }
    }

    /** The activity's root, with a view made by its layout inflater's factory from the attributes. */
    private View inflateInto(FrameLayout root, AttributeSet attrs) {
        // The root's context is the activity, so this reads the activity's inflater and its
        // factory.
        LayoutInflater.Factory2 factory = LayoutInflater.from(root.getContext()).getFactory2();
        assertTrue(factory instanceof ViewInterceptorFactory);
        View view = factory.onCreateView(root, "TextView", root.getContext(), attrs);
        // The layout params come from the same attributes, so layout_width and layout_height
        // apply.
        root.addView(view, root.generateLayoutParams(attrs));
        return view;
    }

    private FrameLayout root() {
        HookedActivity activity = Robolectric.buildActivity(HookedActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // A test's hook_dependency attribute refers to this ID.
        root.setId(R.id.content);
        activity.setContentView(root);
        return root;
    }

    private static void layout(View root, int width) {
        // The height is always exactly 400; only the width changes between calls.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, 400);
    }

    @Test
    public void activityInflaterKeepsAppCompatViewsAndResolvesSizeOnce() {
        FrameLayout root = root();
        View view = inflateInto(root, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "50px")
                .addAttribute(R.attr.resolvesizeonce_enabled, "true").build());
        // The first layout resolves match_parent to 300. With resolvesizeonce enabled, the second
        // layout at 200 leaves the width at 300.
        layout(root, 300);
        layout(root, 200);

        // The factory still produces the AppCompat variant of TextView.
        assertTrue(view instanceof AppCompatTextView);
        assertEquals(300, view.getLayoutParams().width);
    }

    @Test
    public void sizeAwareHookHidesTheViewWhileItsAnchorIsNarrow() {
        FrameLayout root = root();
        View view = inflateInto(root, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "match_parent")
                .addAttribute(R.attr.sizeaware_param, "visibility")
                .addAttribute(R.attr.sizeaware_belowmin_visibility, "gone")
                .addAttribute(R.attr.sizeaware_change_below_width, "250px")
                .addAttribute(R.attr.hook_dependency, "@id/content").build());

        // The anchor is the root itself: at 200 px it is below the 250 px threshold, so the view
        // is gone, and at 300 px the view is visible again.
        layout(root, 200);
        assertEquals(View.GONE, view.getVisibility());
        layout(root, 300);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void crossfadeControlAnimatesItsLayers() {
        FrameLayout root = root();
        CrossfadeImageControl control = new CrossfadeImageControl(root.getContext(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/alert_icon").build());
        root.addView(control);
        control.setPendingDrawables(root.getResources().getDrawable(AppResources.Drawable2.alarm_circle),
                root.getResources().getDrawable(AppResources.Drawable2.alarm_circle_faded));
        // Advancing 150 ms of main-looper time lets the crossfade begin, so progress has moved
        // above zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        float progress = ReflectionHelpers.getField(control, "progress");
        assertTrue("progress " + progress, progress > 0f);
    }

    @Test
    public void snackbarWatcherMovesTheChildAboveAnOverlappingSnackbar() {
        CoordinatorLayout parent = new CoordinatorLayout(root().getContext());
        View child = new View(parent.getContext());
        View snackbar = new View(parent.getContext());
        // Both children sit at the top of the CoordinatorLayout, so the 60-pixel snackbar overlaps
        // the child.
        parent.addView(child, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        parent.addView(snackbar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        layout(parent, 300);

        assertTrue(new YWatcherBehaviour().onDependencyChanged(parent, child, snackbar));
        // The behaviour reports a change and lifts the child by the snackbar's height of 60
        // pixels.
        assertEquals(-60f, child.getTranslationY(), 0f);
    }
}
