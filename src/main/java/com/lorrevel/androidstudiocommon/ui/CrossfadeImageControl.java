/*
 * ImageView that stacks a disabled, a normal and a pressed drawable in a three-layer LayerDrawable
 * and crossfades them by animating one progress value from 0 to 1; the pressed layer's alpha is
 * 255 times progress. Pressed and enabled changes reach the inner drawable's onStateChange, which
 * starts or reverses the animator. The animator's end handler then swaps in drawables deferred by
 * setPendingDrawables or starts the next color queued by requestColorTransition. In checkable mode
 * each new press flips the checked flag, and setChecked and toggle work by simulating a press.
 * Weakly held listeners receive progress on every draw and checked changes.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;

import com.lorrevel.androidstudiocommon.AppResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class CrossfadeImageControl extends ImageView implements Checkable {

    private static final int DEFAULT_ZERO  = 0;
    private static final int DEFAULT_STYLE = AppResources.StyleResources
        .CrossFadeImageControlStyle_Default;

    private CrossfadeLayerDrawable layerDrawable;

    /**
     * Animates layerDrawable's progress from 0 to 1 through its public setProgress. It is null
     * when crossfade is disabled or in the layout editor, because only applyDrawables creates it.
     */
    private ObjectAnimator crossfadeAnimator;
    /**
     * Optional animator that is started and reversed in step with the crossfade.
     */
    private ObjectAnimator extraAnimator;

    /**
     * Set once the layer drawable and animator exist; later applyDrawables calls replace layers in
     * place instead.
     */
    private boolean drawablesCreated                = false;
    /**
     * Constant states saved by setPendingDrawables. normalState is applied at the end of the
     * pending crossfade and pressedState after the fade back; each is cleared once used.
     */
    private Drawable.ConstantState normalState      = null;
    private Drawable.ConstantState pressedState     = null;
    /**
     * True only when android:src was given; requestColorTransition does nothing without it.
     */
    private boolean hasSrcAttribute                 = false;
    private int pressedResId;
    private int normalResId;
    /**
     * Colors requested while an animation runs; one is started per animation end, in request
     * order.
     */
    ArrayList<Integer> pendingColors       = new ArrayList<>();
    /**
     * Tells the next draw to reapply the color filters after animateColorTransition has changed
     * colorNormal and colorPressed.
     */
    private boolean colorsDirty            = false;
    private PorterDuff.Mode filterMode     = PorterDuff.Mode.SRC_ATOP;
    private int animationDuration          = 300;
    /**
     * Keyed by listener hashCode, so adding a listener with an equal hash replaces the earlier
     * one.
     */
    private HashMap<Integer, WeakReference<OnCrossfadeListener>>
                       listeners           = new HashMap<>();
    /**
     * Pressed state seen by the last onStateChange that handled a press change on an enabled
     * control; used to detect press and release edges.
     */
    private boolean    lastPressed         = false;
    /**
     * True while a crossfade is a temporary fade to the pressed layer that must reverse once the
     * press ends. This covers a non-checkable press and a setPendingDrawables swap.
     */
    private boolean    crossfadePending    = false;
    private boolean    crossfadeEnabled    = true;
    private boolean    checkable           = false;
    private boolean    checked             = false;
    private int        colorNormal         = 0;
    private int        colorPressed        = 0;
    private int        colorDisabled       = 0;
    /**
     * Crossfade position in [0, 1], written by the layer drawable's setProgress and read by its
     * draw.
     */
    private float      progress            = 0;

    @SuppressWarnings("unused")
    public CrossfadeImageControl(Context context) {
        super(context);
        readAttributes(null, AppResources.AttrResources.crossfadeImageControlStyle, DEFAULT_STYLE);
    }

    @SuppressWarnings("unused")
    public CrossfadeImageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, AppResources.AttrResources.crossfadeImageControlStyle, DEFAULT_STYLE);
    }

    @SuppressWarnings("unused")
    public CrossfadeImageControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr, DEFAULT_STYLE);
    }

    @SuppressWarnings("unused")
    @TargetApi(21)
    public CrossfadeImageControl(Context context, AttributeSet attrs, int defStyleAttr, int
        defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * android:src, if set, supplies both the normal and the pressed drawable as separate copies;
     * otherwise src_normal and src_pressed are used, and either may be null. Both typed arrays are
     * recycled in finally even if reading throws, and nothing is applied in the layout editor.
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
            attrs,
            AppResources.StyleableResources.CrossfadeImageControl,
            defStyleAttr,
            defStyleRes
        );

        final TypedArray b =
            getContext().obtainStyledAttributes(
                attrs,
                new int[]{android.R.attr.src},
                defStyleAttr,
                defStyleRes
            );

        Drawable normal;
        Drawable pressed;
        try {
            Drawable src = b.getDrawable(
                DEFAULT_ZERO
            );

            checkable = a.getBoolean(
                AppResources.StyleableResources.CrossfadeImageControl_checkable,
                checkable
            );

            crossfadeEnabled = a.getBoolean(
                AppResources.StyleableResources.CrossfadeImageControl_crossfade_enabled,
                crossfadeEnabled
            );

            animationDuration = a.getInteger(
                AppResources.StyleableResources.CrossfadeImageControl_transition_anim_duration,
                animationDuration
            );

            if (src == null) {
                normal = a.getDrawable(AppResources.StyleableResources.CrossfadeImageControl_src_normal);
                pressed = a.getDrawable(AppResources.StyleableResources.CrossfadeImageControl_src_pressed);

                // -1 when the attribute is absent.
                normalResId = a.getResourceId(AppResources.StyleableResources.CrossfadeImageControl_src_normal, -1);
                pressedResId = a.getResourceId(AppResources.StyleableResources.CrossfadeImageControl_src_pressed, -1);
            } else {
                hasSrcAttribute = true;
                normal = src.getConstantState().newDrawable();
                pressed = src.getConstantState().newDrawable();
                normalResId = b.getResourceId(DEFAULT_ZERO, -1);
                pressedResId = b.getResourceId(DEFAULT_ZERO, -1);
            }

            // The colors must be read before applyDrawables at the end, which tints the drawables
            // with them.
            colorNormal = a
                .getColor(AppResources.StyleableResources.CrossfadeImageControl_color_filter_normal, colorNormal);

            colorPressed = a
                .getColor(AppResources.StyleableResources.CrossfadeImageControl_color_filter_pressed, colorPressed);

            colorDisabled = a
                .getColor(AppResources.StyleableResources.CrossfadeImageControl_color_filter_disabled, colorDisabled);

        } finally {
            b.recycle();
            a.recycle();
        }
        if (!isInEditMode()) {
            applyDrawables(normal, pressed);
        }
    }

    /**
     * The current pressed color becomes the normal color and the request becomes the pressed
     * color, then the fade restarts from 0. For example, with pressed red and a request for blue,
     * the image fades from red to blue. A request equal to the current pressed color starts
     * nothing.
     */
    private void animateColorTransition(int requestedColor) {
        if (requestedColor != colorPressed) {
            colorNormal = colorPressed;
            colorPressed = requestedColor;

            colorsDirty = true;
            layerDrawable.setProgress(DEFAULT_ZERO);
            crossfadeAnimator.start();
        }
    }

    /**
     * Tints each supplied drawable and installs it. The disabled layer is a fresh copy of the
     * normal drawable tinted with colorDisabled. mutate gives each drawable its own state, so a
     * color filter does not change other drawables sharing that constant state. Once the layer
     * drawable exists, a null argument leaves that layer unchanged because setLayers skips nulls.
     */
    private void applyDrawables(Drawable normalDrawable, Drawable pressedDrawable) {
        Drawable disabledDrawable = null;

        if (normalDrawable != null) {
            disabledDrawable = normalDrawable.getConstantState().newDrawable();
            disabledDrawable.mutate();
            normalDrawable.mutate();
            disabledDrawable.setColorFilter(colorDisabled, filterMode);
            normalDrawable.setColorFilter(colorNormal, filterMode);
        }

        if (pressedDrawable != null) {
            pressedDrawable.mutate();
            pressedDrawable.setColorFilter(colorPressed, filterMode);
        }

        // With crossfade off, the plain normal drawable is shown and no layer drawable or animator
        // is created.
        if (crossfadeEnabled) {
            if (!drawablesCreated) {
                drawablesCreated = true;

                layerDrawable = new CrossfadeLayerDrawable(
                    disabledDrawable,
                    normalDrawable,
                    pressedDrawable
                );

                setImageDrawable(layerDrawable);

                // Create the fade animator
                crossfadeAnimator = ObjectAnimator.ofFloat(
                    layerDrawable,
                    "progress",
                    DEFAULT_ZERO,
                    1
                );

                // Runs after both a forward run and a reverse finish.
                crossfadeAnimator.addListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A pending crossfade has just reached the pressed layer, so the
                            // deferred normal drawable is swapped in underneath while it is
                            // hidden.
                            if (crossfadePending) {
                                // This was actually a previous drawable buffer. Not our actual pressed
                                // state.
                                if (normalState != null) {
                                    applyDrawables(normalState.newDrawable(), null);
                                    normalState = null;
                                }
                            } else {
                                // If there are pending colors, go into the method to start the next
                                // requested color
                                if (pendingColors.size() > 0) {
                                    // Drains one queued color per finished animation; the next one
                                    // is started from inside this callback.
                                    animateColorTransition(pendingColors.remove(0));
                                } else if (pressedState != null) {
                                    // Else apply the pending drawable for the pressed state
                                    applyDrawables(null, pressedState.newDrawable());
                                    pressedState = null;
                                }
                            }

                            // Fade back once the press has been released
                            if (!lastPressed && crossfadePending) {
                                // The press was released while the animator was running, so
                                // onStateChange left the reverse for here. It is posted so it runs
                                // after this callback has returned.
                                crossfadePending = false;
                                postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            crossfadeAnimator.reverse();

                                            if (extraAnimator != null) {
                                                extraAnimator.reverse();
                                            }
                                        }
                                    },
                                    10
                                );
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }
                );

                // The duration comes from transition_anim_duration, 300 ms when the attribute is
                // absent.
                crossfadeAnimator.setDuration(animationDuration);
                crossfadeAnimator.setInterpolator(
                    new AccelerateDecelerateInterpolator()
                );
            } else {
                // Replaces layers in the existing drawable, applying the current alphas to them at
                // once.
                layerDrawable.setLayers(
                    true,
                    disabledDrawable,
                    normalDrawable,
                    pressedDrawable
                );
            }
        } else {
            setImageDrawable(normalDrawable);
        }
    }

    /**
     * Requests a colour transition. This will wait until any other in-progress transition is
     * complete.
     *
     * @param colorFilter The Colour filter.
     */
    @SuppressWarnings("unused")
    public void requestColorTransition(int colorFilter) {
        // Ignored for checkable or clickable controls, for controls built without android:src, and
        // when crossfade is off.
        if (checkable || isClickable() || !hasSrcAttribute || crossfadeAnimator == null) {
            return;
        }

        // Starts at once only when idle with nothing queued, so queued colors keep their order.
        // For example, requests A then B during a fade run A and then B, one per animation end.
        if (!crossfadeAnimator.isRunning() && pendingColors.size() == 0) {
            animateColorTransition(colorFilter);
        } else {
            pendingColors.add(colorFilter);
        }
    }

    /**
     * Defers a drawable swap to the crossfade: the saved states are applied by the animator's end
     * handler. Unless both drawables have constant states, neither is saved.
     */
    public void setPendingDrawables(Drawable normalDrawable, Drawable pressedDrawable) {
        // Make sure there is a valid drawable set first
        if (normalDrawable == null || pressedDrawable == null) {
            return;
        }

        Drawable.ConstantState normalTempState = normalDrawable.getConstantState();
        Drawable.ConstantState pressedTempState = pressedDrawable.getConstantState();

        if (normalTempState != null && pressedTempState != null) {
            normalState = normalTempState;
            pressedState = pressedTempState;
        }

        // Enforce the drawable change at runtime; with crossfade off the new normal drawable is
        // shown at once.
        if (crossfadeAnimator == null && normalTempState != null) {
            applyDrawables(normalDrawable, null);
        } else if (crossfadeAnimator != null && !crossfadeAnimator.isRunning()) {
            // Marks the fade as temporary, so its end handler swaps in normalState and then
            // reverses to show it. If the animator is already running, the states are only saved
            // and are picked up when it ends.
            crossfadePending = true;
            crossfadeAnimator.start();
        }
    }

    @SuppressWarnings("unused")
    public void addListener(OnCrossfadeListener listener) {
        // Listener changes are limited to the main thread, where draw and onStateChange read the
        // map; calls from other threads are ignored.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        if (listener != null) {
            listeners.put(listener.hashCode(), new WeakReference<>(listener));
        }
    }

    @SuppressWarnings("unused")
    public void removeListener(OnCrossfadeListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        if (listener != null) {
            listeners.remove(listener.hashCode());
        }
    }

    @SuppressWarnings("unused")
    public int getColorNormal() {
        return colorNormal;
    }

    @SuppressWarnings("unused")
    public int getColorPressed() {
        return colorPressed;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only applies to a checkable control on a release for which ViewUtils.isTouchWithin
        // reports false.
        if (checkable && event.getAction() == MotionEvent.ACTION_UP) {
            if (!ViewUtils.isTouchWithin(this, event)) {
                if (crossfadeAnimator != null && crossfadeAnimator.isRunning()) {
                    // Forcing unchecked and reversing undoes a check whose fade was still running.
                    checked = false;
                    crossfadeAnimator.cancel();
                    crossfadeAnimator.reverse();
                } else {
                    setChecked(!isChecked());
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Does not assign checked directly. It simulates a press cycle, and onStateChange flips
     * checked on the press edge, so setChecked(x) with x different from the current value ends
     * with checked equal to x. Calls with an equal value, or on a non-checkable control, do
     * nothing.
     */
    @Override
    public void setChecked(boolean checked) {
        if (checkable && checked != this.checked) {
            setPressed(true);
            post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the release is handled in a later message than the press,
                        // giving onStateChange two separate edges.
                        setPressed(false);
                    }
                }
            );
        }
    }

    /**
     * Uses the given drawable for both the normal and the pressed state.
     */
    @SuppressWarnings("unused")
    public void setCrossFadeDrawable(final Drawable crossFadeDrawable) {
        if (crossFadeDrawable == null) {
            return;
        }

        Drawable.ConstantState crossfadeTempState = crossFadeDrawable.getConstantState();
        if (crossfadeTempState != null) {
            // Both states get separate copies of the same drawable, so they differ only in their
            // color filters.
            applyDrawables(crossfadeTempState.newDrawable(), crossfadeTempState.newDrawable());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Runs before super.setEnabled, so the simulated press is handled while the drawable still
        // has state_enabled, which onStateChange needs in order to animate.
        if (!enabled) {
            setChecked(false);
        }

        super.setEnabled(enabled);
        // Clickability follows enabled, and a clickable control ignores requestColorTransition.
        setClickable(enabled);
    }

    @SuppressWarnings("unused")
    public void setExtraObjectAnimator(ObjectAnimator extraAnimator) {
        // Takes the crossfade's current duration and interpolator so both animations stay in step;
        // null is ignored.
        if (extraAnimator != null) {
            this.extraAnimator = extraAnimator;
            this.extraAnimator.setDuration(animationDuration);
            this.extraAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    @Override
    public void toggle() {
        // Uses the same simulated press as setChecked but without comparing values, so each call
        // on a checkable control flips checked.
        if (checkable) {
            setPressed(true);
            post(
                new Runnable() {
                    @Override
                    public void run() {
                        setPressed(false);
                    }
                }
            );
        }
    }

    /**
     * onCrossfadeProgress is called on every draw of the layer drawable; onCheckedChanged is
     * called after checked flips.
     */
    @SuppressWarnings("unused")
    public interface OnCrossfadeListener {
        void onCrossfadeProgress(
            CrossfadeImageControl control,
            float progress,
            int colorNormal,
            int colorPressed
        );

        void onCheckedChanged(CrossfadeImageControl crossfadeImageControl, boolean checked);
    }

    // Override the layer drawable to allow us to manipulate the alpha value of each layer.
    public class CrossfadeLayerDrawable extends LayerDrawable {

        /**
         * Alphas last computed for each layer, reapplied when setLayers refreshes a replaced
         * layer.
         */
        private int secondaryAlpha;
        private int normalAlpha;
        private int pressedAlpha;

        /**
         * normalLayer holds layer 0 (the disabled drawable), secondaryLayer holds layer 1 (the
         * normal drawable) and pressedLayer holds layer 2, as setLayers assigns them.
         */
        private Drawable normalLayer;
        private Drawable pressedLayer;
        private Drawable secondaryLayer;

        public CrossfadeLayerDrawable(
            Drawable disabledDrawable,
            Drawable normalDrawable,
            Drawable pressedDrawable
        ) {
            super(new Drawable[]{disabledDrawable, normalDrawable, pressedDrawable});

            // Each id equals its index, so setDrawableByLayerId(i, ...) replaces layer i.
            setId(0, 0);
            setId(1, 1);
            setId(2, 2);
            // refresh is false because the drawables are already in the array passed to super;
            // only the fields need setting.
            setLayers(false, disabledDrawable, normalDrawable, pressedDrawable);
        }

        /**
         * Argument i maps to layer i, and a null entry keeps the current layer.
         */
        private void setLayers(boolean refresh, Drawable... drawables) {
            for (int i = 0; i < drawables.length; i++) {
                Drawable d = drawables[i];
                switch (i) {
                    case 0:
                        if (d != null) {
                            normalLayer = d;

                            if (refresh) {
                                normalLayer.setAlpha(normalAlpha);
                                setDrawableByLayerId(0, normalLayer);
                            }
                        }
                        break;

                    case 1:
                        if (d != null) {
                            secondaryLayer = d;

                            if (refresh) {
                                secondaryLayer.setAlpha(secondaryAlpha);
                                setDrawableByLayerId(1, secondaryLayer);
                            }
                        }
                        break;

                    case 2:
                        if (d != null) {
                            pressedLayer = d;

                            if (refresh) {
                                pressedLayer.setAlpha(pressedAlpha);
                                setDrawableByLayerId(2, pressedLayer);
                            }
                        }
                        break;
                }
            }
        }

        @SuppressWarnings("unused")
        public void setProgress(float progress) {
            // Values outside [0, 1] are ignored; the interpolator keeps the animator's values
            // within that range.
            if (progress >= 0 && progress <= 1) {
                CrossfadeImageControl.this.progress = progress;
                // Redraws so that draw recomputes the alphas from the new progress.
                invalidateSelf();
            }
        }

        private void setLayerAlpha(Drawable layer, int alpha) {
            if (layer != null) {
                layer.setAlpha(alpha);
            }
        }

        /**
         * Derives the alphas from progress: at 0.4, pressedAlpha is 102 and normalAlpha is 153.
         * When enabled, layers 0 and 1 get 153 and layer 2 gets 102. When disabled, layer 0 gets
         * 153 while layers 1 and 2 both get 102.
         */
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            pressedAlpha = (int) (255 * progress);
            normalAlpha = 255 - pressedAlpha;

            if (isEnabled()) {
                secondaryAlpha = normalAlpha;

                setLayerAlpha(normalLayer, normalAlpha);
                setLayerAlpha(secondaryLayer, secondaryAlpha);
                setLayerAlpha(pressedLayer, pressedAlpha);

                // Apply the new colour filters if the colours have changed.
                if (colorsDirty) {
                    // Only layers 1 and 2 are retinted; layer 0 keeps colorDisabled.
                    secondaryLayer.setColorFilter(colorNormal, filterMode);
                    pressedLayer.setColorFilter(colorPressed, filterMode);
                    colorsDirty = false;
                }
            } else {
                secondaryAlpha = pressedAlpha;

                setLayerAlpha(normalLayer, normalAlpha);
                setLayerAlpha(secondaryLayer, secondaryAlpha);
                setLayerAlpha(pressedLayer, pressedAlpha);
            }

            // Update listeners
            boolean enabled = isEnabled();
            // Iterates over a copy so a listener may add or remove listeners during its callback.
            // A disabled control reports colorDisabled for both colors.
            for (WeakReference<OnCrossfadeListener> listenerRef : new ArrayList<>(listeners.values())) {
                OnCrossfadeListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onCrossfadeProgress(
                        CrossfadeImageControl.this,
                        progress,
                        (enabled) ? colorNormal : colorDisabled,
                        (enabled) ? colorPressed : colorDisabled
                    );
                }
            }
        }

        /**
         * Returning true makes the view pass its drawable state here, so presses reach
         * onStateChange.
         */
        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] states) {
            boolean isEnabled = false;
            boolean isPressed = false;
            boolean checkChanged = false;

            // states lists only the states currently set, so the absence of state_enabled means
            // disabled.
            for (int state : states) {
                if (state == android.R.attr.state_enabled) {
                    isEnabled = true;
                } else if (state == android.R.attr.state_pressed) {
                    isPressed = true;
                }
            }

            // A new press toggles the checked state.
            if (checkable && isPressed && isPressed != lastPressed) {
                // Every new press flips checked on checkable controls.
                checked = !checked;
                checkChanged = true;
            }

            // Only pressed-state changes on an enabled control animate; lastPressed and listener
            // notification are also updated only in this branch.
            if (isEnabled && isPressed != lastPressed) {
                // Transition from visible to pressed
                if (isPressed) {
                    // A non-checkable press fades to the pressed layer and marks the fade pending,
                    // so the release fades back.
                    if (!checkable) {
                        crossfadePending = true;
                        crossfadeAnimator.start();

                        if (extraAnimator != null) {
                            extraAnimator.start();
                        }
                    } else {
                        // checked has already been flipped above, so a press into checked fades
                        // forward and a press into unchecked reverses; the release changes nothing
                        // for checkable controls.
                        if (checked) {
                            crossfadeAnimator.start();

                            if (extraAnimator != null) {
                                extraAnimator.start();
                            }
                        } else {
                            crossfadeAnimator.reverse();

                            if (extraAnimator != null) {
                                extraAnimator.reverse();
                            }
                        }
                    }
                }
                // Transition from pressed to visible state
                else {
                    // If the press fade is still running, the reverse is left to the animator's
                    // end handler, which sees the release through lastPressed once this method
                    // sets it.
                    if (!crossfadeAnimator.isRunning() && !checkable) {
                        crossfadePending = false;
                        crossfadeAnimator.reverse();

                        if (extraAnimator != null) {
                            extraAnimator.reverse();
                        }
                    }
                }

                lastPressed = isPressed;

                if (checkChanged) {
                    for (WeakReference<OnCrossfadeListener> listenerRef : new ArrayList<>(listeners.values())) {
                        OnCrossfadeListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onCheckedChanged(CrossfadeImageControl.this, checked);
                        }
                    }
                }
            }

            return super.onStateChange(states);
        }
    }
}
