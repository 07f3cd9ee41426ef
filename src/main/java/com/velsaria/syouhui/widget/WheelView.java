package com.velsaria.syouhui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Scale wheel for stature and weight; the same ruler as TuneWheel (initViewParam,
 * setValueChangeListener, WheelView.OnValueChangeListener), running vertically when laid out
 * taller than wide.
 */
public class WheelView extends TuneWheel {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
