/*
 * Rewrites a view's match_parent or wrap_content layout sizes to the pixel sizes it gets from
 * layout, once. matches() reads the hook attributes into the shared enabled and measureText fields
 * and returns enabled. onInflated then builds a ResolveSizeListener that captures measureText at
 * that moment, so matches must run before onInflated for the same view. The listener runs once
 * when the view is attached, using its current bounds, and again on each layout change until it
 * has rewritten a dimension, after which it removes itself.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources.AttrIndices;

import java.lang.ref.WeakReference;

/**
 * View hook for resolving match_parent or wrap_content dimensions to fixed values after the
 * view's first layout.
 * Optionally a sample string can be supplied to measure and give the width for a text view.
 */
public class ResolveSizeOnceHook implements ViewInterceptorFactory.ViewInterceptor {

    @SuppressWarnings("unused")
    private static final String TAG = ResolveSizeOnceHook.class.getSimpleName();

    private String measureText;
    private boolean enabled;

    @Override
    public void onInflated(View view, View original) {
        // Only a TextView keeps the sample text; other views get null, so the listener never casts
        // them.
        ResolveSizeListener listener = new ResolveSizeListener(view, view instanceof TextView ? measureText : null);
        view.addOnAttachStateChangeListener(listener);
        view.addOnLayoutChangeListener(listener);

        // No-op layout listener
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
    }

    @Override
    public boolean matches(View view, String name, Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIndices.ResolveSizeOnceViewHook);
        enabled = typedArray.getBoolean(AttrIndices.ResolveSizeOnceViewHook_resolvesizeonce_enabled, false);
        measureText = typedArray.getString(AttrIndices.ResolveSizeOnceViewHook_resolvesizeonce_measure_text);
        // Recycled before returning; the values needed later were already copied into fields.
        typedArray.recycle();

        return enabled;
    }

    private static class ResolveSizeListener implements View.OnLayoutChangeListener, View.OnAttachStateChangeListener {

        private final WeakReference<View> viewRef;
        private final String measureText;

        public ResolveSizeListener(View view, String measureText) {
            this.viewRef = new WeakReference<View>(view);
            this.measureText = measureText;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            int newWidth = right - left;
            int newHeight = bottom - top;
            // Unchanged bounds are ignored. The attach path passes zeros as old bounds, so a
            // laid-out view always proceeds, while a view whose bounds are still all 0 is skipped
            // until a real layout change.
            if (right != oldRight || bottom != oldBottom || top != oldTop || left != oldLeft) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                boolean requestLayout = false;

                if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT || params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    if (measureText != null) {
                        TextView tv = (TextView)v;
                        Paint paint = new Paint(tv.getPaint());
                        // The width is that of the sample text alone, truncated toward zero by the
                        // cast, e.g. 123.7 becomes 123.
                        float measuredWidth = paint.measureText(measureText);
                        params.width = (int)measuredWidth;
                    }
                    else {
                        params.width = newWidth;
                    }

                    requestLayout = true;
                }

                if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT || params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    params.height = newHeight;
                    requestLayout = true;
                }

                // The listener is removed only after a rewrite; a view with a fixed width and
                // height keeps it for every later layout.
                if (requestLayout) {
                    v.setLayoutParams(params);
                    v.removeOnLayoutChangeListener(this);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // Removed first, so this attach check runs at most once per listener.
            v.removeOnAttachStateChangeListener(this);
            View view = viewRef.get();
            if (view != null) {
                onLayoutChange(view, view.getLeft(), view.getTop(), view.getRight(), view.getBottom(), 0, 0, 0, 0);
            }
        }
    }

}
