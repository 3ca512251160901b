package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.lorrevel.androidstudiocommon.AppResources;
import com.lorrevel.androidstudiocommon.settings.CropInfo;

/**
 * Displays an overlay, shaded outside a configurable VPTZ rectangle.
 */
public class VptzOverlay extends View {
    /**
     * True to always show the cropped region.
     */
    private boolean alwaysShowRect;

    /**
     * True to show the outline of the whole view.
     */
    private boolean showOuterRect;

    /**
     * Aspect ratio to display.
     */
    private float aspectRatio;

    /**
     * Location to place rectangle.
     */
    private float offset;

    /**
     * Crop information to display.
     */
    private CropInfo cropInfo;

    /**
     * True if the crop region is mirrored horizontally.
     */
    private boolean flipped;

    /**
     * Used for drawing the shading.
     */
    private Paint dimPaint;

    /**
     * Used for drawing the region's outline.
     */
    private Paint borderPaint;

    /**
     * Set of parameters which dictate the current layout.
     */
    private OverlayLayout layoutState;

    /**
     * Handle for asynchronous layout task.
     */
    private LayoutTask layoutTask;

    /**
     * Width of the view.
     */
    private int viewWidth;

    /**
     * Height of the view.
     */
    private int viewHeight;

    /**
     * Default constructor.
     *
     * @param context The context this view is created in.
     */
    public VptzOverlay(Context context) {
        super(context);
        alwaysShowRect = false;
        showOuterRect = false;
        aspectRatio = 0.0f;
        offset = 0.5f;
        cropInfo = new CropInfo();
        flipped = false;
        layoutState = null;
        layoutTask = null;
        viewWidth = 0;
        viewHeight = 0;
        // With null attrs, initAttributes leaves both flags at the defaults set above.
        initAttributes(null, 0);
    }

    /**
     * Constructor for the layout XML.
     *
     * @param context The context this view is created in.
     * @param attrs   Attributes defined in the layout XML.
     */
    public VptzOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        alwaysShowRect = false;
        showOuterRect = false;
        aspectRatio = 0.0f;
        offset = 0.5f;
        cropInfo = new CropInfo();
        flipped = false;
        layoutState = null;
        layoutTask = null;
        viewWidth = 0;
        viewHeight = 0;
        initAttributes(attrs, 0);
    }

    /**
     * Constructor for the layout XML.
     *
     * @param context  The context this view is created in.
     * @param attrs    Attributes defined in the layout XML.
     * @param defStyle The style to apply to this view.
     */
    public VptzOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        alwaysShowRect = false;
        showOuterRect = false;
        aspectRatio = 0.0f;
        offset = 0.5f;
        cropInfo = new CropInfo();
        flipped = false;
        layoutState = null;
        layoutTask = null;
        viewWidth = 0;
        viewHeight = 0;
        initAttributes(attrs, defStyle);
    }

    /**
     * Invalidates the layout and creates a new task to update it.
     */
    private void updateLayout() {
        // Before the first onSizeChanged the size is 0, so the update reposts itself to the UI
        // queue until a size arrives.
        if (viewWidth == 0 || viewHeight == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            });
        } else {
            // A cancelled AsyncTask does not reach onPostExecute, so only the newest task replaces
            // layoutState.
            if (layoutTask != null) {
                layoutTask.cancel(true);
            }
            layoutTask = new LayoutTask();
            // In computeLayout, sizes[0] is the width and sizes[1] the height.
            layoutTask.execute(viewWidth, viewHeight);
        }
    }

    /**
     * Draw a rectangle to cover a region. Input coordinates are given as if the
     * top left corner of the view is at the origin.
     *
     * @param canvas Canvas to draw the rectangle on.
     * @param top    Top edge of the region to cover with the rectangle.
     * @param left   Left edge of the region to cover with the rectangle.
     * @param bottom Bottom edge of the region to cover with the rectangle.
     * @param right  Right edge of the region to cover with the rectangle.
     */
    private void drawDimRect(
            Canvas canvas,
            int top,
            int left,
            int bottom,
            int right) {
        canvas.drawRect(left, top, right, bottom, dimPaint);
    }

    /**
     * Draw a rectangle to only display an outline. Input coordinates are given
     * as if the top left corner of the view is at the origin.
     *
     * @param canvas Canvas to draw the rectangle on.
     * @param top    Top edge of the region to cover with the rectangle.
     * @param left   Left edge of the region to cover with the rectangle.
     * @param bottom Bottom edge of the region to cover with the rectangle.
     * @param right  Right edge of the region to cover with the rectangle.
     */
    private void drawBorderRect(
            Canvas canvas,
            int top,
            int left,
            int bottom,
            int right) {
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }

    /**
     * Loads the attributes used to setup the view.
     *
     * @param attrs    Attributes defined in the layout XML.
     * @param defStyle The style to apply to this view.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, AppResources.AttrIndices.VptzOverlay, defStyle, 0);
        try {
            alwaysShowRect = a.getBoolean(
                    AppResources.AttrIndices.VptzOverlay_always_show_rect,
                    alwaysShowRect);
            // Absent attributes keep the values already in the fields.
            showOuterRect = a.getBoolean(AppResources.AttrIndices.VptzOverlay_show_outer_rect, showOuterRect);
        } finally {
            a.recycle();
        }

        dimPaint = new Paint();
        // Alpha 102 of 255 is 40% opacity.
        dimPaint.setARGB(102, 51, 51, 51); // #66333333

        borderPaint = new Paint();
        borderPaint.setARGB(255, 255, 255, 255); // #FFFFFF
        borderPaint.setStyle(Paint.Style.STROKE);
        // Strokes are centred on the edge, so half the 4px line lies outside the region.
        borderPaint.setStrokeWidth(4.0f);
    }

    /**
     * Update the crop information and hand off instructions to update the
     * layout.
     *
     * @param newCropInfo The crop settings we wish to display.
     */
    public void setCropInfo(CropInfo newCropInfo) {
        setCropInfoFlipped(newCropInfo, false);
    }

    /**
     * Update the crop information and hand off instructions to update the
     * layout.
     *
     * @param newCropInfo The crop settings we wish to display.
     * @param isFlipped   True if we wish to have a flipped aspect ratio in the
     *                    display.
     */
    public void setCropInfoFlipped(CropInfo newCropInfo, boolean isFlipped) {
        if (newCropInfo != null) {
            synchronized (this) {
                // Crop and flip are swapped together under the lock that computeLayout reads them
                // with, so a task never sees one without the other.
                cropInfo = newCropInfo;
                flipped = isFlipped;
            }
            updateLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layoutState == null) {
            // Just wait here until the layout is available
            return;
        } else if (layoutState.width != viewWidth || layoutState.height != viewHeight) {
            // Layout isn't from the current draw pass, refresh and then draw.
            updateLayout();
            return;
        } else if (layoutState.fullFrame && aspectRatio == 0f) {
            // We are viewing the entire frame, so just show the outline if requested
            if (alwaysShowRect) {
                drawBorderRect(
                        canvas,
                        layoutState.rectLeft,
                        layoutState.rectTop,
                        layoutState.rectRight,
                        layoutState.rectBottom);
            }
        } else {
            // Show region highlighted by the outline
            drawDimRect(
                    canvas,
                    0,
                    0,
                    layoutState.rectLeft,
                    layoutState.width);
            // The top argument reduces to rectRight, so this band runs from the region's bottom
            // edge to the view's bottom.
            drawDimRect(
                    canvas,
                    layoutState.height - (layoutState.height - layoutState.rectRight),
                    0,
                    layoutState.height,
                    layoutState.width);
            drawDimRect(
                    canvas,
                    layoutState.rectLeft,
                    0,
                    layoutState.rectRight,
                    layoutState.rectTop);
            drawDimRect(
                    canvas,
                    layoutState.rectLeft,
                    layoutState.rectBottom,
                    layoutState.rectRight,
                    layoutState.width);
            drawBorderRect(
                    canvas,
                    layoutState.rectLeft,
                    layoutState.rectTop,
                    layoutState.rectRight,
                    layoutState.rectBottom);

            // Only show if requested
            if (showOuterRect) {
                // Outline of the whole view.
                drawBorderRect(
                        canvas,
                        0,
                        0,
                        layoutState.height,
                        layoutState.width);
            }
        }
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // onDraw compares these against the layout's size and recomputes on mismatch.
        viewWidth = newWidth;
        viewHeight = newHeight;
    }

    /**
     * Sets the aspect ratio that the rectangle should be overlaid as.
     *
     * @param aspectRatio Width of the region to be consistent with the height.
     */
    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            // Negative ratios clamp to 0, the value that makes computeLayout crop from CropInfo
            // alone. The change check runs before clamping, so a negative value with the ratio
            // already 0 still triggers a recompute.
            if (aspectRatio < 0.0f) {
                aspectRatio = 0.0f;
            }
            synchronized (this) {
                this.aspectRatio = aspectRatio;
            }
            updateLayout();
        }
    }

    /**
     * Sets the location to centre our cropped region.
     *
     * @param offset Proportion of the screen to move the centre of the region.
     */
    public void setOffset(float offset) {
        if (this.offset != offset) {
            // If the offset is below zero set it to zero, if it is
            // above one then set it to one, otherwise set it directly
            if (offset < 0) {
                // 0.5 centres the region; 0 and 1 put its centre on the view's edges.
                this.offset = 0;
            } else if (offset > 1) {
                this.offset = 1;
            } else {
                this.offset = offset;
            }
            updateLayout();
        }
    }

    /**
     * Asynchronous handler to craft mutually consistent rectangles for the
     * OverlayLayout class.
     */
    private class LayoutTask extends AsyncTask<Integer, Void, OverlayLayout> {
        @Override
        protected OverlayLayout doInBackground(Integer... sizes) {
            return computeLayout(sizes);
        }

        protected OverlayLayout computeLayout(Integer... sizes) {
            float localAspectRatio;
            boolean localFlipped;
            CropInfo localCrop;
            OverlayLayout draftState = new OverlayLayout();

            // Copy the shared settings under the same lock the setters use; the rest of the
            // computation uses these copies.
            synchronized (VptzOverlay.this) {
                localAspectRatio = aspectRatio;
                localCrop = cropInfo;
                localFlipped = flipped;
            }

            // Bounds
            draftState.width = sizes[0];
            draftState.height = sizes[1];

            // Crop
            draftState.cropLeft = localCrop.getTop();
            // cropLeft and cropTop hold CropInfo's top and bottom and are scaled by the height.
            // cropRight and cropBottom hold its left and right and are scaled by the width.
            draftState.cropTop = localCrop.getBottom();
            draftState.cropRight = localCrop.getLeft();
            draftState.cropBottom = localCrop.getRight();

            // If no aspect ratio is specified, then just crop based on what the
            // CropInfo specifies
            if (localAspectRatio == 0f) {
                // Example: height 800 with crop top 0.25 and bottom 0.75 gives rows 200..600.
                draftState.rectLeft = (int) (draftState.height * draftState.cropLeft);
                draftState.rectRight = (int) (draftState.height * draftState.cropTop);
                draftState.rectTop = (int) (draftState.width * draftState.cropRight);
                draftState.rectBottom = (int) (draftState.width * draftState.cropBottom);
            } else {
                // Sizes
                float viewAspect = (float) draftState.width / (float) draftState.height;

                // Manipulate the mutual orthogonality of the region
                // displayed and the region being displayed into.
                if (viewAspect < localAspectRatio) {
                    // Horizontal dimension is the limiting factor on
                    // the rectangle
                    int horizontal = (int) (draftState.width / localAspectRatio);

                    // Work in locations
                    draftState.rectLeft = (int) (horizontal * draftState.cropLeft);
                    // horizontal is the region's height. Example: width 1000 at ratio 2.0 gives
                    // 500, which scales the height-based crop edges.
                    draftState.rectRight = (int) (horizontal * draftState.cropTop);

                    // Work in vertical dimension
                    if (!localFlipped) {
                        draftState.rectTop = (int) (draftState.width * draftState.cropRight);
                        draftState.rectBottom = (int) (draftState.width * draftState.cropBottom);
                    } else {
                        // Flipped mirrors the horizontal crop. Example: left 0.2 and right 0.6
                        // give columns from 0.4 to 0.8 of the width.
                        draftState.rectTop = (int) (draftState.width * (1.0f - draftState.cropBottom));
                        draftState.rectBottom = (int) (draftState.width * (1.0f - draftState.cropRight));
                    }

                    // Locate region
                    int left = (int) (draftState.height * offset - horizontal / 2);
                    // Centres the region's rows on offset, with horizontal / 2 as integer
                    // division. Example: height 800, offset 0.5 and horizontal 500 give 400 - 250
                    // = 150, so a full crop spans rows 150..650.
                    draftState.rectLeft += left;
                    draftState.rectRight += left;
                } else {
                    // Vertical dimension is limiting factor on the
                    // rectangle
                    int vertical = (int) (draftState.height * localAspectRatio);

                    // Work in dimensions
                    draftState.rectLeft = (int) (draftState.height * draftState.cropLeft);
                    // Here vertical is the region's width, height times ratio, while the row edges
                    // still use the full height.
                    draftState.rectRight = (int) (draftState.height
                            * draftState.cropTop);

                    // Work in vertical dimension
                    if (!localFlipped) {
                        draftState.rectBottom = (int) (
                                vertical * draftState.cropBottom);
                        draftState.rectTop = (int) (vertical * draftState.cropRight);
                    } else {
                        draftState.rectBottom = (int) (vertical * (1.0f
                                - draftState.cropRight));
                        draftState.rectTop = (int) (vertical * (1.0f
                                - draftState.cropBottom));
                    }

                    // Locate region
                    int top = (int) (draftState.width * offset - vertical / 2);
                    // Centres the region's columns on offset. Example: width 1000, offset 0.5 and
                    // vertical 800 give 500 - 400 = 100, so a full crop spans columns 100..900.
                    draftState.rectTop += top;
                    draftState.rectBottom += top;
                }
            }

            // Check if we cropped the whole frame
            draftState.fullFrame = (draftState.cropLeft == 0.0f
                    && draftState.cropTop == 1.0f
                    && draftState.cropRight == 0.0f
                    && draftState.cropBottom == 1.0f);

            // fullFrame needs every crop edge to be exactly 0 or 1. Only with no aspect ratio does
            // onDraw then skip the dimming.
            return draftState;
        }

        @Override
        protected void onPostExecute(OverlayLayout outlineLayout) {
            applyLayout(outlineLayout);
        }

        protected void applyLayout(OverlayLayout outlineLayout) {
            // Runs on the UI thread from onPostExecute; invalidate makes onDraw pick up the new
            // state.
            layoutState = outlineLayout;
            invalidate();
        }
    }

    /**
     * Organise the layout computation into a flat bundle of primitives.
     */
    @lombok.NoArgsConstructor
    private static class OverlayLayout {
        float cropLeft;
        float cropTop;
        float cropRight;
        float cropBottom;
        /**
         * rectLeft and rectRight are y coordinates and rectTop and rectBottom x coordinates, in
         * view pixels. onDraw passes them in that order to the draw helpers' top, left, bottom and
         * right.
         */
        int rectLeft;
        int rectRight;
        int rectTop;
        int rectBottom;
        /**
         * Size the layout was computed for; onDraw drops a layout whose size no longer matches the
         * view.
         */
        int width;
        int height;
        boolean fullFrame;
    }
}
