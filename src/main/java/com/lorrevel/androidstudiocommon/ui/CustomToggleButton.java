/*
 * A FontButton that acts as a two-state toggle. It reads the checked state and the on and off
 * labels from attributes, and each click flips the state. Every setChecked call, including the one
 * made during construction, updates the label and tells the weakly held listener.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class CustomToggleButton extends FontButton implements View.OnClickListener,
								              Checkable {
	
	public interface OnCheckedChangeListener {
		void onCheckedChanged(CustomToggleButton toggleButton,
				             boolean isChecked);
	}
	
	/**
	 * Starts with an empty reference, so no listener is told until one is set.
	 */
	private WeakReference<OnCheckedChangeListener> listenerRef =
			new WeakReference<OnCheckedChangeListener>(null);
	
	private String textOn = null;
	private String textOff = null;
	
	private boolean checked = false;
	
	public CustomToggleButton(Context context) {
		super(context);
		loadStyledAttributes(null, 0);
	}
	
	public CustomToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadStyledAttributes(attrs, 0);
	}
	
	public CustomToggleButton(Context context, AttributeSet attrs,
			                  int defStyle) {
		super(context, attrs, defStyle);
		loadStyledAttributes(attrs, defStyle);
	}
	
	private void loadStyledAttributes(AttributeSet attrs, int defStyle) {
		// The values in the TypedArray follow the order of this array: checked at 0, textOn at 1
		// and textOff at 2.
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				new int[] { android.R.attr.checked, android.R.attr.textOn,
						    android.R.attr.textOff },
				defStyle, 0);
		try {
			textOn = ta.getString(1);
			textOff = ta.getString(2);
			// If the checked attribute is absent, the field's value of false is used. The label is
			// set here as well, and it is null when textOn or textOff is missing.
			setChecked(ta.getBoolean(0, checked));
		} finally {
			ta.recycle();
		}
		
		// The button registers itself as the click listener, so a click calls toggle.
		setOnClickListener(this);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}
	
	@Override
	public void onClick(View v) {
		toggle();
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		setText(this.checked ? textOn : textOff);
		
		OnCheckedChangeListener listener = listenerRef.get();
		// The listener is told on every call, even when the state stays the same.
		if (listener != null) listener.onCheckedChanged(this, this.checked);
	}
	
	/**
	 * Set listener for checked state changes. Listener is kept as a weak
	 * reference, so anonymous listeners will not be held in memory.
	 */
	public void setOnCheckedChangeListenerWeak(OnCheckedChangeListener listener) {
		this.listenerRef = new WeakReference<OnCheckedChangeListener>(listener);
	}

	/**
	 * Only this button itself can be set as the click listener. Any other listener, including
	 * null, is dropped.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Ignore. Mainly used to intercept onClick events.
		if (this.equals(l)) super.setOnClickListener(l);
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
