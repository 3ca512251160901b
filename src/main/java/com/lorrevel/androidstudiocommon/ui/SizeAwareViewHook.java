/*
 * Switches one layout property of a view between a default value and a below-minimum value,
 * depending on a reported width and height. matches() reads the hook attributes into shared fields
 * and accepts the view only when three things hold: the mode's below-minimum value is present, at
 * least one threshold is set, and both layout_width and layout_height can be read; -20 marks every
 * unset value. createHolder then copies those fields into a SizeAwareState, and createListener
 * wraps that state in a SizeAwareApplier, so matches must run for a view before its holder is
 * built. The applier's onSizeChanged picks one value set and writes it to the view.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorrevel.androidstudiocommon.AppResources.AttrIndices;

/**
 * Extension of {@link DependentViewHook} for applying size-based selectors to views,
 * based on changes in size of a dependent view.
 *
 * This hook can be applied to any view which has one of the following size-based layout params modes:
 * <ul>
 *     <li>request layout</li>
 *     <li>visibility</li>
 *     <li>weight (of {@link LinearLayout})</li>
 *     <li>width</li>
 *     <li>height</li>
 *     <li>gravity (of {@link LinearLayout} or {@link FrameLayout})</li>
 * </ul>
 */
public class SizeAwareViewHook extends DependentViewHook {

    private final static String TAG2 = SizeAwareViewHook.class.getSimpleName();

    /**
     * Values of the sizeaware_param attribute; any other value, including the -20 default, matches
     * no case and makes matches return false.
     */
    private final static int MODE_REQUEST_LAYOUT = 0;
    private final static int MODE_VISIBILITY = 1;
    private final static int MODE_WEIGHT = 2;
    private final static int MODE_WIDTH = 3;
    private final static int MODE_HEIGHT = 4;
    private final static int MODE_GRAVITY = 5;
    /** View visibility flags by android:visibility enum value. */
    private final static int[] VISIBILITY_FLAGS = { View.VISIBLE, View.INVISIBLE, View.GONE };

    /**
     * Thresholds in pixels. -20 means unset, and since no size is below -20, an unset threshold
     * never triggers the below-minimum state.
     */
    private float changeBelowWidth;
    private float changeBelowHeight;
    private int mode;
    /**
     * Below-minimum values. matches reads only the one for the current mode, so the others keep
     * whatever an earlier call left in them.
     */
    private int belowMinVisibility;
    private float belowMinWeight;
    private int belowMinWidth;
    private int belowMinHeight;
    private int belowMinGravity;

    /**
     * Defaults read from the view's own android attributes in matches.
     */
    private int defaultVisibility;
    private float defaultWeight;
    private int defaultWidth;
    private int defaultHeight;
    private int defaultGravity;

    @Override
    protected LayoutChangeListener createListener(WeakViewRefs holder) {
        // createHolder returns a SizeAwareState in this class, and this cast relies on that.
        return createApplier((SizeAwareState)holder);
    }

    /**
     * Protected, so a subclass can return its own LayoutChangeListener for the state.
     */
    protected LayoutChangeListener createApplier(SizeAwareState state) {
        return new SizeAwareApplier(this, state);
    }

    @Override
    protected WeakViewRefs createHolder(View view) {
        return createViewState(view);
    }

    @Override
    public boolean matches(View view, String id, Context context, AttributeSet attrs) {
        // The base class result is discarded; only the checks below decide the return value.
        super.matches(view, id, context, attrs);

        TypedArray styledAttibutes = context.obtainStyledAttributes(attrs, AttrIndices.SizeAwareViewHook);
        // getDimension converts dp or sp to pixels, and returns -20f when the attribute is absent.
        changeBelowWidth = styledAttibutes.getDimension(AttrIndices.SizeAwareViewHook_sizeaware_change_below_width, -20.0f);
        changeBelowHeight = styledAttibutes.getDimension(AttrIndices.SizeAwareViewHook_sizeaware_change_below_height, -20.0f);
        // The enum attribute is read as its int value, or -20 when absent.
        mode = styledAttibutes.getInt(AttrIndices.SizeAwareViewHook_sizeaware_param, -20);
        boolean requirementsMet = false;
        switch (mode) {
            case MODE_REQUEST_LAYOUT: {
                requirementsMet = true;
            } break;

            case MODE_GRAVITY: {
                belowMinGravity = styledAttibutes.getInt(AttrIndices.SizeAwareViewHook_sizeaware_belowmin_layout_gravity, -20);
                if (belowMinGravity != -20) {
                    requirementsMet = true;
                    TypedArray defaultStyle = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_gravity });
                    try {
                        // Without android:layout_gravity, the default gravity is -1.
                        defaultGravity = defaultStyle.getInt(0, -1);
                    }
                    finally {
                        defaultStyle.recycle();
                    }
                }
            } break;

            case MODE_VISIBILITY: {
                belowMinVisibility = styledAttibutes.getInt(AttrIndices.SizeAwareViewHook_sizeaware_belowmin_visibility, -20);
                if (belowMinVisibility != -20) {
                    requirementsMet = true;
                    // The default visibility is read from the visibility attribute (0, 1, 2 for
                    // visible, invisible, gone)
                    TypedArray defaultStyle = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.visibility});
                    try {
                        // If android:visibility is absent, this stays -20, and createViewState
                        // later uses the view's current visibility.
                        defaultVisibility = defaultStyle.getInt(0, -20);
                        if (defaultVisibility != -20) {
                            defaultVisibility = VISIBILITY_FLAGS[defaultVisibility];
                        }
                    }
                    finally {
                        defaultStyle.recycle();
                    }
                }
            } break;

            case MODE_WEIGHT: {
                // Compared exactly with -20f below; when the attribute is absent the default -20f
                // itself is returned, so equality detects that case.
                belowMinWeight = styledAttibutes.getFloat(AttrIndices.SizeAwareViewHook_sizeaware_belowmin_weight, -20f);
                // Weight is applied only under LinearLayout params, so the parent decides it.
                if (belowMinWeight != -20f) {
                    requirementsMet = true;
                    TypedArray defaultStyle = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_weight});
                    try {
                        defaultWeight = defaultStyle.getFloat(0, -20f);
                    }
                    finally {
                        defaultStyle.recycle();
                    }
                }
            } break;

            case MODE_WIDTH:
                  // The pixel size is truncated, e.g. 47.6 px becomes 47.
                  belowMinWidth = (int)styledAttibutes.getDimension(AttrIndices.SizeAwareViewHook_sizeaware_belowmin_width, -20f);
                  if (belowMinWidth != -20) {
                      requirementsMet = true;
                  }
                  break;

            case MODE_HEIGHT:
                  belowMinHeight = (int)styledAttibutes.getDimension(AttrIndices.SizeAwareViewHook_sizeaware_belowmin_height, -20f);
                  if (belowMinHeight != -20) {
                      requirementsMet = true;
                  }
                  break;
        }

        // Recycled before the default-size lookups, which each obtain and recycle their own
        // TypedArray.
        styledAttibutes.recycle();

        // requirementsMet is true here only for a known mode whose below-minimum value was found,
        // and at least one threshold must also be set.
        if (requirementsMet && (changeBelowWidth != -20.0f || changeBelowHeight != -20.0f)) {
            defaultWidth = -20;
            defaultHeight = -20;
            TypedArray defaultStyle = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width});
            try {
                // A plain dimension is read directly. match_parent and wrap_content are enum
                // values, so getDimension throws for them, and getInt then reads -1 or -2, the
                // LayoutParams constants.
                defaultWidth = (int)defaultStyle.getDimension(0, -20f);
            }
            catch(Exception e) {
                try {
                    defaultWidth = defaultStyle.getInt(0, -20);
                }
                catch (Exception e2) {
                    // ignore
                }
            }
            finally {
                defaultStyle.recycle();
            }

            defaultStyle = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_height});
            try {
                defaultHeight = (int)defaultStyle.getDimension(0, -20f);
            }
            catch(Exception e) {
                try {
                    defaultHeight = defaultStyle.getInt(0, -20);
                }
                catch (Exception e2) {
                    // ignore
                }
            }
            finally {
                defaultStyle.recycle();
            }

            // If either size is still -20, its attribute was absent or unreadable, and the view is
            // rejected.
            if (defaultWidth == -20 || defaultHeight == -20) {
                requirementsMet = false;
            }
        }
        else {
            // No threshold, an unknown mode or a missing below-minimum value rejects the view.
            requirementsMet = false;
        }

        return requirementsMet;
    }

    protected SizeAwareState createViewState(View view) {
        // Falls back to the view's current visibility when android:visibility was absent.
        if (defaultVisibility == -20) {
            defaultVisibility = view.getVisibility();
        }
        // Copied into immutable value sets, so a later matches call for another view does not
        // change this view's state.
        SizeAwareValues defaultValues = new SizeAwareValues(defaultVisibility, defaultWeight, defaultWidth, defaultHeight, defaultGravity);
        SizeAwareValues belowMinValues = new SizeAwareValues(belowMinVisibility, belowMinWeight, belowMinWidth, belowMinHeight, belowMinGravity);
        return new SizeAwareState(changeBelowWidth, changeBelowHeight, mode, defaultValues, belowMinValues, view);
    }

    protected static class SizeAwareApplier extends LayoutChangeListener {

        private final SizeAwareState state;

        public SizeAwareApplier (DependentViewHook owner, SizeAwareState state) {
            super(owner, state);
            this.state = state;
        }

        @Override
        protected void onSizeChanged(View view, int width, int height) {
            // Either dimension under its threshold is enough, e.g. belowWidth 300 with width 280
            // and height 900 applies the below-minimum values.
            boolean belowMin = width < state.belowWidth || height < state.belowHeight;
            if (belowMin)
                applyMinState(view);
            else
                applyDefaultState(view);
        }

        private void applyMinState(View view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            switch (state.mode) {
                // Request-layout mode changes no value and only asks for a new layout, in both
                // states.
                case MODE_REQUEST_LAYOUT: view.requestLayout(); break;
                case MODE_GRAVITY:
                    // Gravity is written only for LinearLayout or FrameLayout params. The two
                    // classes are unrelated, so at most one branch runs, and other params are left
                    // as they are.
                    if (params instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                        linearParams.gravity = state.belowMinState.gravity;
                        view.setLayoutParams(linearParams);
                    }
                    if (params instanceof FrameLayout.LayoutParams) {
                       FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
                       frameParams.gravity = state.belowMinState.gravity;
                       view.setLayoutParams(frameParams);
                    }
                    break;
                case MODE_VISIBILITY: view.setVisibility(state.belowMinState.visibility); break;
                case MODE_WEIGHT: {
                    // Weight exists only on LinearLayout params; under any other parent nothing
                    // changes.
                    if (params instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                        linearParams.weight = state.belowMinState.weight;
                        view.setLayoutParams(linearParams);
                    }
                } break;
                case MODE_WIDTH:
                    // Width and height modes apply to any params type, and setLayoutParams
                    // triggers a new layout with the new size.
                    params.width = state.belowMinState.width;
                    view.setLayoutParams(params);
                    break;
                case MODE_HEIGHT:
                    params.height = state.belowMinState.height;
                    view.setLayoutParams(params);
                    break;
            }
        }

        /**
         * Mirrors applyMinState with the default values, so crossing back above both thresholds
         * restores the values read from the view's attributes.
         */
        private void applyDefaultState(View view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            switch (state.mode) {
                case MODE_REQUEST_LAYOUT: view.requestLayout(); break;
                case MODE_GRAVITY:
                    if (params instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                        linearParams.gravity = state.defaultState.gravity;
                        view.setLayoutParams(linearParams);
                    }
                    if (params instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
                        frameParams.gravity = state.defaultState.gravity;
                        view.setLayoutParams(frameParams);
                    }
                    break;
                case MODE_VISIBILITY: view.setVisibility(state.defaultState.visibility); break;
                case MODE_WEIGHT: {
                    if (params instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                        linearParams.weight = state.defaultState.weight;
                        view.setLayoutParams(linearParams);
                    }
                } break;
                case MODE_WIDTH:
                    params.width = state.defaultState.width;
                    view.setLayoutParams(params);
                    break;
                case MODE_HEIGHT:
                    params.height = state.defaultState.height;
                    view.setLayoutParams(params);
                    break;
            }
        }
    }

    /**
     * Immutable set of the five values one state may write; only the field that matches the mode
     * is used.
     */
    private static class SizeAwareValues {
        private final int visibility;
        private final float weight;
        private final int width;
        private final int height;
        private final int gravity;
        private SizeAwareValues(int visibility, float weight, int width, int height, int gravity) {
            this.visibility = visibility;
            this.weight = weight;
            this.width = width;
            this.height = height;
            this.gravity = gravity;
        }
    }
    /**
     * Per-view state handed to the applier: the thresholds, the mode and both value sets, with the
     * view passed on to WeakViewRefs.
     */
    protected static class SizeAwareState extends WeakViewRefs {

        /**
         * Package-visible thresholds, read by onSizeChanged.
         */
        final float belowWidth;
        final float belowHeight;
        private final int mode;
        private final SizeAwareValues defaultState;
        private final SizeAwareValues belowMinState;

        public SizeAwareState(float belowWidth, float belowHeight, int mode, SizeAwareValues defaultState, SizeAwareValues belowMinState, View view) {
            super(view);
            this.mode = mode;
            this.belowWidth = belowWidth;
            this.belowHeight = belowHeight;
            this.defaultState = defaultState;
            this.belowMinState = belowMinState;
        }
    }

}
