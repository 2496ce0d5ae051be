/*
 * Base for translators that turn Android motion-axis readings from one input device into calls on
 * a ZenraliaInputManagerBaseClass. Subclasses choose which source axes they watch, and share the
 * range fields and the getDesRange scaling below.
 */
package com.cyveto.zenralia.input.base;

import android.view.MotionEvent;

import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;

public abstract class AxisTranslation {





    protected int mDesCode;


    public static final int AXIS_UNKOWN = -1;

    public float mXOriginalRangeMax = 100;
    public float mXOriginalRangeMin = -100;


    public String mdeviceUniqueName;


    public float mRangeMax;
    public float mRangeMin;



    public abstract boolean dispatchGenericMotionEvent(MotionEvent event, ZenraliaInputManagerBaseClass manager, String deviceUniqueName);

    public boolean dispatchGenericMotionEvent(int AxisID,float x, float y,float z, ZenraliaInputManagerBaseClass manager, String deviceUniqueName)
    {
        return false;
    }

    public abstract boolean isUsedAxis(int axisID);

    public abstract void setOriginalRangeForAxis(int AxisID,float XOriginalRangeMax,float XOriginalRangeMin);

    public static final float FLOAT_PRECISION = .000001f;

    public static final int DPAD_KEYTYPE_4_KEY = 1;
    public static final int DPAD_KEYTYPE_8_KEY = 2;


    public float getDesRange(float src)
    {
        // Scales by the ratio of the two spans only, with no offset. Source -100..100 and
        // destination 0..1 map 50 to 1 * 50 / 200 = 0.25. Equal source bounds divide by zero.
        return (mRangeMax-mRangeMin)*src/(mXOriginalRangeMax-mXOriginalRangeMin);
    }
}
