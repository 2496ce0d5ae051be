/*
 * Combines up to three source axes into one destination code, sending X, Y and Z together in a
 * single onMove whenever any of them changes. The MotionEvent path scales each axis with its own
 * stored range. The direct-value path scales all three with the X range and reports every matching
 * call.
 */
package com.cyveto.zenralia.input.base;

import android.view.MotionEvent;

import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;

public class AxisTranslationNormal extends AxisTranslation{



    @Override
    public void setOriginalRangeForAxis(int AxisID, float XOriginalRangeMax, float XOriginalRangeMin) {
        // Each range goes to whichever axis matches AxisID. An ID that matches none is ignored,
        // and X wins if codes coincide.
        if (mAxisXSrcCode == AxisID) {
            mXOriginalRangeMax = XOriginalRangeMax;
            mXOriginalRangeMin = XOriginalRangeMin;
        } else if (mAxisYSrcCode == AxisID) {
            mYOriginalRangeMax = XOriginalRangeMax;
            mYOriginalRangeMin = XOriginalRangeMin;
        } else if (mAxisZSrcCode == AxisID) {
            mZOriginalRangeMax = XOriginalRangeMax;
            mZOriginalRangeMin = XOriginalRangeMin;
        }
    }


    public int mAxisXSrcCode;
    public int mAxisYSrcCode;
    public int mAxisZSrcCode;

    public float mYOriginalRangeMax;
    public float mYOriginalRangeMin;
    public float mZOriginalRangeMax;
    public float mZOriginalRangeMin;



    /**
     * Indexes 0, 1 and 2 hold X, Y and Z. An axis with a negative code is never read and keeps its
     * previous value, which is 0 at start.
     */
    private final float[] mAxisOldValues = new float[3];
    private final float[] mAxisOrginalValues = new float[3];



    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event, ZenraliaInputManagerBaseClass zenraliaInputManager, String deviceUniqueName)
    {
        boolean ret = false;

        if (mAxisXSrcCode >= 0) {
            mAxisOrginalValues[0] = event.getAxisValue(mAxisXSrcCode);
        }

        if (mAxisYSrcCode >= 0) {
            mAxisOrginalValues[1] = event.getAxisValue(mAxisYSrcCode);
        }

        if (mAxisZSrcCode >= 0) {
            mAxisOrginalValues[2] = event.getAxisValue(mAxisZSrcCode);
        }

        // One change filter covers all three axes, so moving any one of them resends all three
        // values.
        if(Math.abs(mAxisOrginalValues[0]-mAxisOldValues[0])>FLOAT_PRECISION
            ||Math.abs(mAxisOrginalValues[1]-mAxisOldValues[1])>FLOAT_PRECISION
            ||Math.abs(mAxisOrginalValues[2]-mAxisOldValues[2])>FLOAT_PRECISION) {
            // All three are stored before the call so that the next comparison is against what was
            // just sent.
            mAxisOldValues[0] = mAxisOrginalValues[0];
            mAxisOldValues[1] = mAxisOrginalValues[1];
            mAxisOldValues[2] = mAxisOrginalValues[2];
            // X uses the X range through getDesRange; configured Y and Z axes use their own
            // stored ranges (the X range when theirs was never set).
            zenraliaInputManager.onMove(deviceUniqueName, mDesCode, getDesRange(mAxisOrginalValues[0]),
                    mAxisYSrcCode >= 0 ? getDesRangeFor(mAxisOrginalValues[1], mYOriginalRangeMax, mYOriginalRangeMin) : getDesRange(mAxisOrginalValues[1]),
                    mAxisZSrcCode >= 0 ? getDesRangeFor(mAxisOrginalValues[2], mZOriginalRangeMax, mZOriginalRangeMin) : getDesRange(mAxisOrginalValues[2]));
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean dispatchGenericMotionEvent(int AxisID,float x, float y,float z, ZenraliaInputManagerBaseClass zenraliaInputManager, String deviceUniqueName)
    {
        boolean ret = false;
        // A match on any of the three codes is enough. The x, y and z values come from the caller,
        // with no change filter.
        if(mAxisXSrcCode == AxisID||mAxisYSrcCode == AxisID||mAxisZSrcCode == AxisID) {
            zenraliaInputManager.onMove(deviceUniqueName, mDesCode, getDesRange(x), getDesRange(y), getDesRange(z));
            ret = true;
        }
        return ret;
    }

    /**
     * For example, a Y range of 0..255 with a destination of 0..1 turns 128 into 1 * 128 / 255,
     * about 0.502.
     */
    private float getDesRangeFor(float value, float rangeMax, float rangeMin) {
        // An axis whose range was never set keeps the X range.
        return rangeMax == rangeMin ? getDesRange(value) : (mRangeMax - mRangeMin) * value / (rangeMax - rangeMin);
    }

    @Override
    public boolean isUsedAxis(int axisID) {
        return (axisID == mAxisXSrcCode) || (axisID == mAxisYSrcCode) || (axisID == mAxisZSrcCode);
    }
}
