package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

/**
 * Layout inflater factory that runs the view hooks (SizeAwareViewHook, ResolveSizeOnceHook, ...)
 * on the views a layout inflates. Each view is created as the activity would create it (through
 * its AppCompat delegate first, so AppCompat widgets are kept), then every hook whose matches()
 * accepts the view's attributes gets onInflated() for it. Install it on an activity with
 * install() before the activity's super.onCreate.
 */
public class ViewInterceptorFactory implements LayoutInflater.Factory2 {

    /**
     * A hook run by the factory. matches() reads the attributes of the view about to be created
     * (its parent may be null); onInflated() follows at once for the created view when it matched.
     */
    public interface ViewInterceptor {
        boolean matches(View parent, String name, Context context, AttributeSet attrs);

        void onInflated(View view, View parent);
    }

    /** Packages tried, in order, for a view tag without a package. */
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    private final AppCompatDelegate delegate;
    private final ArrayList<ViewInterceptor> interceptors = new ArrayList<>();

    public ViewInterceptorFactory(AppCompatDelegate delegate) {
        this.delegate = delegate;
        interceptors.add(new SizeAwareViewHook());
        interceptors.add(new ResolveSizeOnceHook());
    }

    /**
     * Sets a factory with the library's hooks on the activity's layout inflater; must run before
     * the activity's super.onCreate, which would otherwise set AppCompat's own factory.
     */
    public static ViewInterceptorFactory install(android.support.v7.app.AppCompatActivity activity) {
        ViewInterceptorFactory factory = new ViewInterceptorFactory(activity.getDelegate());
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (inflater.getFactory() == null) {
            inflater.setFactory2(factory);
        }
        return factory;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = delegate != null ? delegate.createView(parent, name, context, attrs) : null;
        // Fragments are left to the activity's own factory
        if (view == null && !"fragment".equals(name)) {
            view = createView(name, context, attrs);
        }
        if (view != null) {
            for (ViewInterceptor interceptor : interceptors) {
                if (interceptor.matches(parent, name, context, attrs)) {
                    interceptor.onInflated(view, parent);
                }
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    /** Creates a framework or custom view by class name, or returns null when no class fits. */
    private static View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') != -1) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            return null;
        }
        return null;
    }
}
