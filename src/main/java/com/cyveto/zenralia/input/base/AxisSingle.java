package com.cyveto.zenralia.input.base;

/**
 * One entry of an input map's AxisList: a source axis forwarded under a destination code.
 */
public class AxisSingle {
    public String mName;
    public int mDesCode;
    /**
     * The axis read from the device; the callback receives it as mDesCode.
     */
    public int mSrcCode;
    public int mRangeMax;
    public int mRangeMin;
}
