package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources;
import com.lorrevel.androidstudiocommon.DbApplication;

import java.lang.ref.WeakReference;

/**
 * TextShiftBehavior shifts the text to ensure no overlaps occur
 */
public class TextShiftBehavior extends CoordinatorLayout.Behavior implements TextWatcher {
    /**
     * Set once the first matching dependency is found. After that attachDependency returns true
     * only for that target and never adds a second text listener.
     */
    private boolean attached = false;
    /**
     * The id of the TextView that this view should be dependent on
     */
    private int alignRightOfId = View.NO_ID;
    /**
     * WeakReference to the {@link TextView} that is being anchored to the {@link TextView}
     */
    private WeakReference<TextView> anchorRef = new WeakReference<>(null);
    /**
     * WeakReference to the {@link TextView} that is the dependency for the {@link TextView}
     */
    private WeakReference<TextView> targetRef = new WeakReference<>(null);
    /**
     * {@link BackgroundColorSpan} used to highlight a certain section in a {@link TextView}
     */
    private BackgroundColorSpan highlightSpan = new BackgroundColorSpan(0);
    /**
     * The outstanding measurement. afterTextChanged only starts a new one when this is null or
     * finished, so edits made while one runs start no extra measurement.
     */
    private AsyncTask measureTask = null;

    public TextShiftBehavior() {
    }

    /**
     * Becomes active when the TextView has the TextShiftBehavior attached and references the id
     * of the other view it should be attached to.
     * eg: app:alignRightOf="@id/reference_view"
     */
    public TextShiftBehavior(Context context, AttributeSet attrs) {
        super();
        final TypedArray a =
                context.obtainStyledAttributes(attrs, AppResources.AttrIndices.TextShiftBehavior, 0, 0);
        // With no alignRightOf attribute the id stays View.NO_ID and attachDependency never
        // attaches.
        alignRightOfId = a.getResourceId(AppResources.AttrIndices.TextShiftBehavior_alignRightOf, alignRightOfId);
        a.recycle();
    }


    /**
     * Gets the {@link Rect} of the bounding box of the text from a {@link TextViewData} object.
     *
     * @param data The {@link TextViewData} object to retrieve the bounding box from
     * @return {@link Rect} that represents the bounding box of the text in the {@link TextViewData} object
     */
    private Rect getSpanRect(TextViewData data) {

        // Returns the text's box in screen coordinates, built from one line's bounds. When the
        // text spans lines it uses the first line if more room lies above than below, otherwise
        // the last line.
        Spannable s = new SpannableString(data.getText());
        Rect box = new Rect();
        if (data.getText().length() > 0) {
            s.setSpan(highlightSpan, 0, data.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // These are character offsets into the text; the layout turns them into x positions within
        // the view.
        double xStart = s.getSpanStart(highlightSpan);
        double xEnd = s.getSpanEnd(highlightSpan);
        double left = data.getTextLayout().getPrimaryHorizontal((int) xStart);
        double right = data.getTextLayout().getPrimaryHorizontal((int) xEnd);

        int lineStart = data.getTextLayout().getLineForOffset((int) xStart);
        int lineEnd = data.getTextLayout().getLineForOffset((int) xEnd);
        boolean multiLine = lineStart != lineEnd;
        data.getTextLayout().getLineBounds(lineStart, box);

        // Line bounds are relative to the layout; this moves them to screen y. Example: a view at
        // screen y 300 with scrollY 0 and top padding 8 turns a line top of 0 into 308.
        double vPadding = data.getLocationOnScreen()[1]
                - data.getScrollY() + data.getCompoundPaddingTop();

        box.top += vPadding;
        box.bottom += vPadding;

        // If on multiple line check if we'll go off the screen. If so use the top line.
        if (multiLine) {
            Display display = ((WindowManager) DbApplication.getAppContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // True when the space above the box exceeds the space between its bottom and the
            // display's bottom edge.
            boolean teenyScreen = (box.top > display.getHeight() - box.bottom);
            if (teenyScreen) {
                right = data.getTextLayout().getLineRight(lineStart);
            } else {
                box = new Rect();
                data.getTextLayout().getLineBounds(lineEnd, box);
                box.top += vPadding;
                box.bottom += vPadding;
                left = data.getTextLayout().getLineLeft(lineEnd);
            }
        }
        // Screen x of the span's left edge: view position plus text offset plus left padding,
        // minus horizontal scroll.
        double hPadding = data.getLocationOnScreen()[0] + left
                + data.getCompoundPaddingLeft() - data.getScrollX();
        box.left += hPadding;
        // Use rect-right - rect-left to maintain same width
        box.right = (int) (right + box.left - left);
        return box;
    }

    /**
     * Returns how far the anchor must move right to clear the target's text. Returns 0 when either
     * snapshot is null, nothing overlaps, or the anchor already sits at that shift.
     */
    public int getOverlapOffset(TextViewData anchor, TextViewData target) {
        int translation;
        if (anchor != null && target != null) {
            Rect a = getSpanRect(anchor);
            Rect b = getSpanRect(target);

            // This is already translated
            translation = (int) anchor.getTranslationX();
            // Compare from the anchor's untranslated position so the result is an absolute
            // translation, not an increment.
            a.left -= translation;
            a.right -= translation;

            // If overlap, return the new translation amount, otherwise 0.
            if (b.intersect(a)) {
                // intersect has narrowed b to the overlap, so this is the overlap's right edge
                // minus the anchor's left. Example: target 100..200 and anchor 150..260 give 200 -
                // 150 = 50.
                translation = b.right - a.left;
            } else {
                translation = 0;
            }

            // Already translated by this amount, so no further shift is needed
            if (translation == (int) anchor.getTranslationX()) {
                translation = 0;
            }
        } else {
            translation = 0;
        }
        return translation;
    }

    /**
     * Records the child as anchor on the first call. Only a TextView whose id equals
     * alignRightOfId becomes the target, and this behavior then watches its text.
     */
    public boolean attachDependency(CoordinatorLayout parent,
                                    TextView child,
                                    View dependency) {
        if (!attached) {
            if (alignRightOfId == View.NO_ID) return false;
            if (anchorRef.get() == null) anchorRef = new WeakReference<>(child);

            // Depend on the text view and set up text watching
            if (dependency instanceof TextView && dependency.getId() == alignRightOfId) {
                attached = true;
                TextView dependentTextView = (TextView) dependency;
                targetRef = new WeakReference<>(dependentTextView);
                dependentTextView.addTextChangedListener(this);
                return true;
            }
        }
        // There is no dependency on any other views
        return attached && dependency == targetRef.get();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only start a new measure task if there is no outstanding one
        if (measureTask == null || measureTask.getStatus() == AsyncTask.Status.FINISHED) {
            // Snapshot both views on the UI thread so the background task reads only copied
            // values. Both references must still hold a view here.
            final TextViewData anchorData = TextViewData.of(anchorRef.get());
            final TextViewData targetData = TextViewData.of(targetRef.get());
            measureTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return getOverlapOffset(anchorData, targetData);
                }

                @Override
                protected void onPostExecute(Object translation) {
                    // A zero result leaves the current translation alone. The anchor is also
                    // skipped once collected or once it is no longer attached to a window.
                    if (translation instanceof Integer && (Integer) translation != 0) {
                        TextView anchor = anchorRef.get();
                        if (anchor != null && ViewCompat.isAttachedToWindow(anchor)) {
                            anchor.setTranslationX(((Integer) translation).intValue());
                        }
                    }
                }
            };
            measureTask.execute();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return attachDependency(parent, (TextView) child, dependency);
    }

    public boolean shiftForDependency(CoordinatorLayout parent, TextView child,
                                      View dependency) {
        // Same measurement as afterTextChanged, run synchronously. The shift is applied to child,
        // and true is returned only when it is nonzero.
        int shiftAmount = getOverlapOffset(TextViewData.of(anchorRef.get()), TextViewData.of(targetRef.get()));
        boolean hasShifted;
        if (shiftAmount != 0) {
            hasShifted = true;
            child.setTranslationX(shiftAmount);
        } else {
            hasShifted = false;
        }
        return hasShifted;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                     View dependency) {
        return shiftForDependency(parent, (TextView) child, dependency);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Builds a reduced object with the required info for calculation off the UI thread
     */
    @lombok.Getter
    @lombok.Builder
    @lombok.AllArgsConstructor(access = lombok.AccessLevel.PRIVATE)
    private static class TextViewData {
        final String text;
        final Layout textLayout;
        final int[] locationOnScreen;
        final int scrollX;
        final int scrollY;
        final int compoundPaddingLeft;
        final int compoundPaddingTop;
        final float translationX;

        /**
         * Reads the view directly, so it needs a non-null view on the UI thread. The location
         * array is new on every call.
         */
        static TextViewData of(TextView tv) {
            int[] location = new int[2];
            tv.getLocationOnScreen(location);
            return TextViewData.builder()
                    .text(tv.getText().toString())
                    .locationOnScreen(location)
                    .textLayout(copyLayout(tv))
                    .scrollX(tv.getScrollX())
                    .scrollY(tv.getScrollY())
                    .compoundPaddingLeft(tv.getCompoundPaddingLeft())
                    .compoundPaddingTop(tv.getCompoundPaddingTop())
                    .translationX(tv.getTranslationX())
                    .build();
        }

        private static Layout copyLayout(TextView tv) {
            Layout layout = tv.getLayout();
            if (layout == null) return null;
            return new StaticLayout(layout.getText().toString(), new TextPaint(layout.getPaint()),
                    layout.getWidth(), layout.getAlignment(), layout.getSpacingMultiplier(),
                    layout.getSpacingAdd(), tv.getIncludeFontPadding());
        }
    }
}
