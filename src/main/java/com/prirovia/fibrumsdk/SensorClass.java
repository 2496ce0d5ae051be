package com.prirovia.fibrumsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.sensors.HeadTracker;

/**
 * Constructor receives Activity, Activity is used to hide the system UI and to get the application context
 */
public class SensorClass{

    private Activity mActivity;

    //HeadTracker, based on Google Cardboard
    private static HeadTracker mHeadTracker;
    private static HeadTransform mHeadTransform;
    /**
     * Shared across all instances; getHeadMatrix returns this same array, so each call overwrites
     * values an earlier caller still holds.
     */
    private static float mHeadView[] = new float[16];

    /**
     * Constructor
     * @param currentActivity
     * Current calling Activity
     */
    public SensorClass(Activity currentActivity){
        mActivity = currentActivity;

        //hide immersive menu
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HideMenu();
            }
            // Re-applies the flags every 5 seconds because these flags alone are cleared again
            // once the user touches the screen.
            @SuppressLint("NewApi") public boolean HideMenu(){
                int uiOptions =  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                mActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);

                // Created on the UI thread here, so the reposted calls also run there, where the
                // decor view may be changed.
                final Handler handler = new Handler();

                //note, following code will loop forever - execute once after 5 seconds and then call itself after another 5 seconds ALWAYS
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HideMenu();
                    }
                }, 5000);

                return true;
            }
        });
    }


    public boolean ActivateSensor(){

        // Static, so the tracker from the latest call on any instance is the one getHeadMatrix
        // reads.
        mHeadTracker = HeadTracker.createFromContext(mActivity.getApplicationContext());
        mHeadTracker.startTracking();
        mHeadTransform = new HeadTransform();

        return true;
    }



    /**
     * Returns the latest head view matrix from the head tracker
     */
    public static float[] getHeadMatrix() {

        // mHeadTracker is null until ActivateSensor has run, so calling this earlier throws
        // NullPointerException.
        mHeadTracker.getLastHeadView(mHeadView,0);
        return mHeadView;
    }

}
