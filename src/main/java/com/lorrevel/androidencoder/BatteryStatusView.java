/*
 * LinearLayout subclass with no behavior of its own; its three constructors pass straight to
 * LinearLayout, so it can be built in code or inflated from XML, with or without a default style
 * attribute.
 */
package com.lorrevel.androidencoder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BatteryStatusView extends LinearLayout {
    public BatteryStatusView(Context context) {
        super(context);
    }

    public BatteryStatusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BatteryStatusView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
