package com.cyveto.zenralia.input.base;

/**
 * One entry of an input map's AxisSetList: up to three source axes reported under one destination
 * code, or, with JoystickToGamepad above 0, a stick turned into DPAD keys.
 */
public class AxisSet {
    public int mIsJoystickToGamepad;
    public int mDesCode;

    /**
     * Source axes whose values go out together as x, y and z under mDesCode.
     */
    public int mAxisXSrcCode;
    public int mAxisYSrcCode;
    public int mAxisZSrcCode;

    public int mRangeMax;
    public int mRangeMin;

    /**
     * Key codes sent for each stick direction when the stick is turned into DPAD keys.
     */
    public int mDPAD_UP;
    public int mDPAD_DOWN;
    public int mDPAD_LEFT;
    public int mDPAD_RIGHT;
    public int mDPAD_LEFT_UP;
    public int mDPAD_LEFT_DOWN;
    public int mDPAD_RIGHT_UP;
    public int mDPAD_RIGHT_DOWN;

    public int mIS_USE_DPAD_CENTER;
    public int mDPAD_CENTER_DesCode;
}
