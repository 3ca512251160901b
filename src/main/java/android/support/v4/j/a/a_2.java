/*
 * Forwards the get and set of an AccessibilityEvent's content-change types through one strategy
 * object, chosen once when the class loads from the running SDK level. Only the API 19+ strategy c
 * does real work, through AccessibilityEventCompat; a_3 and b extend d without overriding
 * anything, so on every lower level the getter returns 0 and the setter does nothing. The class
 * also wraps an event in an AccessibilityRecordCompat.
 */
package android.support.v4.j.a;

import android.os.Build;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.accessibility.AccessibilityEvent;

public final class a_2 {
    /**
     * Set only by the static block and never changed, so every static call below goes through the
     * same strategy for the life of the process.
     */
    private static e a;

    interface e {
        int a(AccessibilityEvent accessibilityEvent);

        void a(AccessibilityEvent accessibilityEvent, int i);
    }

    static class a_3 extends d {
    }

    static class b extends a_3 {
    }

    static class c extends b {
        @Override
        public int a(AccessibilityEvent accessibilityEvent) {
            return AccessibilityEventCompat.getContentChangeTypes(accessibilityEvent);
        }

        @Override
        public void a(AccessibilityEvent accessibilityEvent, int i) {
            AccessibilityEventCompat.setContentChangeTypes(accessibilityEvent, i);
        }
    }

    static class d implements e {
        @Override
        public int a(AccessibilityEvent accessibilityEvent) {
            return 0;
        }

        @Override
        public void a(AccessibilityEvent accessibilityEvent, int i) {
        }
    }

    static {
        // Levels are tested from highest to lowest, so each device gets the newest strategy its
        // SDK allows; on API 16 to 18 the chosen b still behaves like d.
        if (Build.VERSION.SDK_INT >= 19) {
            a = new c();
        } else if (Build.VERSION.SDK_INT >= 16) {
            a = new b();
        } else if (Build.VERSION.SDK_INT >= 14) {
            a = new a_3();
        } else {
            a = new d();
        }
    }

    /**
     * Returns a new AccessibilityRecordCompat wrapping the event on every call.
     */
    public static AccessibilityRecordCompat a(AccessibilityEvent accessibilityEvent) {
        return new AccessibilityRecordCompat(accessibilityEvent);
    }

    public static void a(AccessibilityEvent accessibilityEvent, int i) {
        a.a(accessibilityEvent, i);
    }

    /**
     * Returns 0 below API 19, because the strategy used there never reads the event.
     */
    public static int b(AccessibilityEvent accessibilityEvent) {
        return a.a(accessibilityEvent);
    }
}
