package com.gartenix.homebar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A tab of the main screen's bottom bar.
 */
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor lets the tab be inflated from a layout file.
     */
    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
