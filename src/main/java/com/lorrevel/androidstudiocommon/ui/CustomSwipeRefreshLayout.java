/*
 * A SwipeRefreshLayout that reads its spinner colours and offset from styled attributes when it is
 * built. It holds back setRefreshing calls made before the first measure and applies the last one
 * after measuring. It can also be told to claim every touch event for itself.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorrevel.androidstudiocommon.AppResources;

@SuppressWarnings("unused")
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	/**
	 * The fallback value for each attribute, which marks it as not set, so setup is skipped.
	 */
	private static final int UNSET = -1;
	private static final int DEFAULT_STYLE =
			AppResources.StyleResources.CustomSwipeRefreshLayoutStyle_Default;
	
	private boolean measured = false;
	private boolean pendingRefreshing = false;
	/**
	 * A distance in dp; it is multiplied by the screen density to get the spinner's travel in
	 * pixels.
	 */
	private float defaultOffset = 64;
	private boolean interceptTouch = false;
	
	public CustomSwipeRefreshLayout(Context context) {
		super(context);
		readStyledAttributes(null, AppResources.AttrResources.customSwipeRefreshLayoutStyle,
				DEFAULT_STYLE);
	}
	
	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyledAttributes(attrs, AppResources.AttrResources.customSwipeRefreshLayoutStyle,
				DEFAULT_STYLE);
	}
	
	private void readStyledAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				AppResources.AttrIndices.CustomSwipeRefreshLayout,
				defStyleAttr, defStyleRes);
		try {
			int colorResId = ta.getResourceId(
					AppResources.AttrIndices.CustomSwipeRefreshLayout_color_scheme, UNSET);
			int bgColor = ta.getColor(
					AppResources.AttrIndices.CustomSwipeRefreshLayout_spinner_background_color,
					UNSET);
			int progressOffset = ta.getDimensionPixelOffset(
					AppResources.AttrIndices.CustomSwipeRefreshLayout_progress_view_offset,
					UNSET);
			
			if (colorResId != UNSET) {
				// The same colour resource fills both slots of the colour scheme.
				setColorSchemeResources(colorResId, colorResId);
			}
			if (bgColor != UNSET) {
				setProgressBackgroundColorSchemeColor(bgColor);
			}
			if (progressOffset != UNSET) {
				// For example, at density 2 this gives 128 px, so an offset of 10 px moves the
				// spinner from 10 to 138.
				int offsetAmount =
						(int)(getResources().getDisplayMetrics().density * defaultOffset);
				
				setProgressViewOffset(true, progressOffset, progressOffset + offsetAmount);
			}
		} finally {
			ta.recycle();			
		}
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While interceptTouch is true, every touch goes to this layout and none reach its
        // children.
        return interceptTouch || super.onInterceptTouchEvent(ev);
    }
    
    public void setInterceptTouch(boolean interceptTouch) {
		this.interceptTouch = interceptTouch;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the first measure applies the stored refreshing state. Later measures change
		// nothing.
		if (! measured) {
			measured = true;
			setRefreshing(pendingRefreshing);
		}
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		// Before the first measure the value is only stored, so a later call overwrites an earlier
		// one.
		if (measured) {
			super.setRefreshing(refreshing);
		} else {
			pendingRefreshing = refreshing;
		}
	}
}
