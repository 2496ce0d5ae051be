/*
 * Forwards a single source axis to a single destination code, scaling each reading with
 * getDesRange and reporting it through onMove.
 */
package com.cyveto.zenralia.input.base;

import android.view.MotionEvent;

import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;

public class AxisTranslationAxisToAxis extends AxisTranslation {



    public int mSrcCode ;
    private float mAxisOrginalValue = -1;
    /**
     * Holds the last value sent. It starts at 0, so a first reading of 0 produces no onMove.
     */
    private float mAxisOldValue;

    public AxisTranslationAxisToAxis()
    {
    }


    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event, ZenraliaInputManagerBaseClass zenraliaInputManager, String deviceUniqueName)
    {
        boolean ret = false;
        // A negative source code, such as AXIS_UNKOWN, leaves this translation inactive.
        if (mSrcCode >= 0) {
            mAxisOrginalValue = event.getAxisValue(mSrcCode);
            // Only readings that move more than FLOAT_PRECISION from the last sent value are
            // reported, which drops repeated events for an unchanged axis.
            if(Math.abs(mAxisOrginalValue-mAxisOldValue)>FLOAT_PRECISION) {
                mAxisOldValue = mAxisOrginalValue;
                zenraliaInputManager.onMove(deviceUniqueName, mDesCode, getDesRange(mAxisOrginalValue));
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean dispatchGenericMotionEvent(int srcAxisID,float x, float y,float z, ZenraliaInputManagerBaseClass zenraliaInputManager, String deviceUniqueName)
    {
        boolean ret = false;
        if (srcAxisID == mSrcCode) {
            // On this path the value comes from z, and no change filter applies.
            zenraliaInputManager.onMove(deviceUniqueName, mDesCode, getDesRange(z));
            ret = true;
        }
        return ret;
    }


    @Override
    public void setOriginalRangeForAxis(int AxisID,float XOriginalRangeMax,float XOriginalRangeMin){
        mXOriginalRangeMax = XOriginalRangeMax;
        mXOriginalRangeMin = XOriginalRangeMin;
    }

    @Override
    public boolean isUsedAxis(int axisID) {
        return mSrcCode == axisID;
    }
}
