/*
 * Turns a two-axis stick into D-pad key events. Each reading that moves is sorted into a center
 * zone or one of four or eight directions. checkAndInitKeyState then compares that key with the
 * previous one and sends key up, key down, long-press or repeat calls to the manager. mKeyDownNow,
 * the last key and its timestamps are state shared by these two steps, so events for one device
 * must come in order through one instance.
 */
package com.cyveto.zenralia.input.base;

import android.util.Log;
import android.view.MotionEvent;

import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;

public class AxisTranslationGamepad extends AxisTranslation{



    @Override
    public void setOriginalRangeForAxis(int AxisID, float XOriginalRangeMax, float XOriginalRangeMin) {
        if (mAxisXSrcCode == AxisID) {
            mXOriginalRangeMax = XOriginalRangeMax;
            mXOriginalRangeMin = XOriginalRangeMin;
            // The center dead zone is a quarter of the X span (for example, -1..1 gives 0.5) and
            // is applied to both axes. Until this runs for the X axis it stays 0, and the strict
            // comparisons below then never select the center.
            mOriginalCenterRange = (XOriginalRangeMax - XOriginalRangeMin) * 0.25f;
        } else if (mAxisYSrcCode == AxisID) {
            mYOriginalRangeMax = XOriginalRangeMax;
            mYOriginalRangeMin = XOriginalRangeMin;
        }
    }


    /**
     * When 1, the center is a real key with its own down and up events. Otherwise, entering the
     * center only releases the previous direction.
     */
    public int mIS_USE_DPAD_CENTER;

    public int mDPAD_KEYTYPE;


    public int mAxisXSrcCode;
    public int mAxisYSrcCode;



    public float mOriginalCenterRange;
    public float mYOriginalRangeMax;
    public float mYOriginalRangeMin;

    @Override
    public boolean dispatchGenericMotionEvent(int AxisID, float x, float y, float z, ZenraliaInputManagerBaseClass zenraliaInputManager, String deviceUniqueName)
    {

        boolean ret = false;
        if((mAxisXSrcCode == AxisID) || (mAxisYSrcCode == AxisID)) {


            // 简单滤波
            Log.d("x and y","x="+x+" y="+y+"oldx = "+mxOldValuef + "old y = "+myOldValuef);
            // Key events are classified and sent only when either axis changed, so a held stick
            // that reports nothing new produces no long-press or repeat.
            if((Math.abs(x-mxOldValuef) > FLOAT_PRECISION)||(Math.abs(y-myOldValuef) > FLOAT_PRECISION) ){

                    mxOldValuef = x;

                    myOldValuef = y;

                    if ((x > -mOriginalCenterRange) && (x < mOriginalCenterRange)
                            && (y > -mOriginalCenterRange) && (y < mOriginalCenterRange)) {//中间
                        mKeyDownNow = mDPAD_CENTER_DesCode;
                    } else if (DPAD_KEYTYPE_8_KEY == mDPAD_KEYTYPE) //8向映射
                    {
                        // The slope decides the sector. With x = 0 the ratio is Infinity and lands
                        // in the up/down branch. For example, x = 0.8 and y = 0.5 give 0.625,
                        // which lies between the two tangents, so with both positive the key is
                        // RIGHT_DOWN.
                        float ratio = Math.abs(y / x);
                        if (ratio < 0.41421357f) {
                            // 0.41421357=tan22.5
                            if (x - 0 > FLOAT_PRECISION) {
                                mKeyDownNow = mDPAD_RIGHT;
                            } else // left
                            {
                                mKeyDownNow = mDPAD_LEFT;
                            }

                        } else if (ratio < 2.4142137f) {
                            // 2.4142137=tan67.5
                            if (x - 0 > FLOAT_PRECISION) {
                                if (y - 0 > FLOAT_PRECISION) {
                                    // X 右，Y下
                                    mKeyDownNow = mDPAD_RIGHT_DOWN;
                                } else {
                                    // X 右，Y上
                                    mKeyDownNow = mDPAD_RIGHT_UP;
                                }
                            } else {
                                if (y - 0 > FLOAT_PRECISION) {
                                    // X 左，Y下
                                    mKeyDownNow = mDPAD_LEFT_DOWN;
                                } else {
                                    // X 左，Y上
                                    mKeyDownNow = mDPAD_LEFT_UP;
                                }
                            }

                        } else // 上下
                        {
                            if (y - 0 > FLOAT_PRECISION) {
                                mKeyDownNow = mDPAD_DOWN;
                            } else {
                                mKeyDownNow = mDPAD_UP;
                            }
                        }

                    } else // 4向映射
                    {
                        // A slope of at least 1 means vertical: x = 0.3 and y = -0.6 give 2, and a
                        // negative y is UP.
                        if (Math.abs(y / x) >= 1) //上下
                        {
                            if (y - 0 > FLOAT_PRECISION) {
                                mKeyDownNow = mDPAD_DOWN;
                            } else {
                                mKeyDownNow = mDPAD_UP;
                            }
                        } else // 左右
                        {
                            if (x - 0 > FLOAT_PRECISION) {
                                mKeyDownNow = mDPAD_RIGHT;
                            } else {
                                mKeyDownNow = mDPAD_LEFT;
                            }
                        }
                    }
                    long now = System.currentTimeMillis();
                    checkAndInitKeyState(now,zenraliaInputManager, deviceUniqueName);
                    // Reported as handled whether or not checkAndInitKeyState sent anything.
                    ret = true;
            }
        }

        return ret;
    }


    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event, ZenraliaInputManagerBaseClass zenraliaInputManager, String deviceUniqueName) {

        boolean ret = false;
        // The reading is skipped only when both source codes are negative.
        if (mAxisXSrcCode < 0 && mAxisYSrcCode < 0)
            return ret;


        float x = event.getAxisValue(mAxisXSrcCode);
        float y = event.getAxisValue(mAxisYSrcCode);

        // Passing the X source code as the axis ID makes the ID check in the other overload pass;
        // z is unused.
        ret = dispatchGenericMotionEvent(mAxisXSrcCode,x,y,0.0f, zenraliaInputManager, deviceUniqueName);

        return ret;
    }

    public long mlongPressTime = -1;
    public long mRepeatInterval = -1;
    public boolean mIsRepeat = false;
    public int mDPAD_CENTER_DesCode;
    public int mDPAD_UP;
    public int mDPAD_LEFT_UP;
    public int mDPAD_RIGHT;
    public int mDPAD_RIGHT_UP;
    public int mDPAD_RIGHT_DOWN;
    public int mDPAD_DOWN;
    public int mDPAD_LEFT_DOWN;
    public int mDPAD_LEFT;

    /**
     * -1 means no key, which lets checkAndInitKeyState skip a key up before the first press.
     */
    int mKeyDownNow = -1;
    int mKeyDownLast = -1;
    long mDownTimeLast = -1;
    long mEventTimeLast = -1;


    protected float mxOldValuef = 0;
    protected float myOldValuef = 0;

    boolean checkAndInitKeyState(long downTime, ZenraliaInputManagerBaseClass zenraliaInputManager, String deviceUniqueName)
    {
        // Key events are named by the device plus the destination code, not by the device name
        // alone.
        String KeyerUniqueName = deviceUniqueName + "/" + mDesCode;
        boolean bRet = false;
        if(mKeyDownNow == mKeyDownLast)
        { // 两次按下是否相同
            if ((1 != mIS_USE_DPAD_CENTER) && (mKeyDownNow == mDPAD_CENTER_DesCode))
                return true;

            // With the default mlongPressTime of -1, any elapsed time exceeds it, so every repeat
            // of the same key is a long press and the repeat branch is never reached. Resetting
            // mDownTimeLast means a further long press needs another full threshold.
            if ((downTime - mDownTimeLast) > mlongPressTime)
            { // 按下时间大于长按阀值则长安消息

                zenraliaInputManager.onKeyLongPress(KeyerUniqueName, mKeyDownLast);
                mDownTimeLast = downTime;
                mEventTimeLast = downTime;
                bRet = true;
            }
            else if (mIsRepeat)
            {// 持续按下，判断间隔
                long now = System.currentTimeMillis();

                // Repeat timing uses the current wall clock, measured from the last key event.
                if ((now - mEventTimeLast) >= mRepeatInterval)
                { // 持续按下的间隔方法
                    zenraliaInputManager.onKeyDown(KeyerUniqueName, mKeyDownLast);
                    mEventTimeLast = now;
                    bRet = true;
                }
            }
        }
        else
        {// 两次按下编号不同
            // 中止上次按键按下的状态
            if ((-1 != mKeyDownLast) && ((1 == mIS_USE_DPAD_CENTER) || (mKeyDownLast != mDPAD_CENTER_DesCode)))
            {
                Log.d("onKeyUp",deviceUniqueName+" "+mKeyDownLast);
                zenraliaInputManager.onKeyUp(KeyerUniqueName, mKeyDownLast);
                bRet = true;
            }
            // 初始化本次按键状态
            if ((1 != mIS_USE_DPAD_CENTER) && (mKeyDownNow == mDPAD_CENTER_DesCode))
            {

            }
            else
            {
                Log.d("onKeyDown",deviceUniqueName+" "+mKeyDownNow);
                zenraliaInputManager.onKeyDown(KeyerUniqueName, mKeyDownNow);
                bRet = true;
            }

            // The new key, even an unused center, becomes the last key, so the next change
            // releases correctly.
            mKeyDownLast = mKeyDownNow;
            mDownTimeLast = downTime;
            mEventTimeLast = downTime;
        }
        return bRet;
    }

    @Override
    public boolean isUsedAxis(int axisID) {
        return (mAxisXSrcCode == axisID) || (mAxisYSrcCode == axisID);
    }


}
