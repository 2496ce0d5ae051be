/*
 * Passes axis readings through unscaled, reporting each registered axis under its own source axis
 * ID rather than mDesCode.
 */
package com.cyveto.zenralia.input.base;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;

public class AxisTranslationOriginal extends AxisTranslation {


    /**
     * Maps registered axis IDs to their last reported values. Only axes added through
     * addAxisAndAxisValue are read from events.
     */
    SparseArray<Float> axisArray = new  SparseArray<>();
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event, ZenraliaInputManagerBaseClass zenraliaInputManager, String deviceUniqueName)
    {
        for (int i=0;i<axisArray.size();i++) {
            int axisTemp = axisArray.keyAt(i);
            float value = axisArray.valueAt(i);
            float valueNew = event.getAxisValue(axisTemp);

            if(Math.abs(value-valueNew)>FLOAT_PRECISION) {
                // 如果change了
                zenraliaInputManager.onMove(deviceUniqueName, axisTemp, valueNew);
                // Storing the new value means the next event reports this axis only if it moves
                // again.
                axisArray.setValueAt(i,valueNew);
            }
        }

        // Returns true even when no axis changed.
        return true;

    }

    @Override
    public boolean dispatchGenericMotionEvent(int srcAxisID,float x, float y,float z, ZenraliaInputManagerBaseClass zenraliaInputManager, String deviceUniqueName)
    {

        // Sends z under the given ID with no filter and no check that the ID was registered.
        zenraliaInputManager.onMove(deviceUniqueName,srcAxisID, z);

        return true;

    }

    @Override
    public boolean isUsedAxis(int axisID) {
        return false;
    }

    @Override
    public void setOriginalRangeForAxis(int AxisID,float XOriginalRangeMax,float XOriginalRangeMin){
    }


    public void addAxisAndAxisValue( int AxisID, float AxisValue)
    {
        axisArray.put(AxisID,AxisValue);
    }
}
