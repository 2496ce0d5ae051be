/*
 * Hosts a Unity player as the activity's whole content view and bridges it to the Zenralia SDK's
 * input manager and tracker. onCreate builds the player, routes its touch, generic-motion and key
 * listeners back into the activity's own handlers, and initializes the SDK with the Bluetooth
 * protocol. onResume connects the joystick (with a user input map or none) and starts tracking and
 * vsync, and onPause undoes this. Input-manager callbacks become UnitySendMessage calls to a
 * "ZenraliaInputManager" object, while raw events are injected into the player. The input-map path
 * and flag are static, so every instance shares them.
 */
package com.brirara.tbhomebarnative;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.cyveto.zenralia.ZenraliaSDK;
import com.cyveto.zenralia.ZenraliaSDKReport;
import com.cyveto.zenralia.ZenraliaSurfaceView;
import com.cyveto.zenralia.ZenraliaVrLib;
import com.cyveto.zenralia.input.ZenraliaInputManager;
import com.cyveto.zenralia.input.base.ZenraliaInputCallback;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

public class BaseZenraliaActivity extends BaseActivity implements ZenraliaInputCallback {

    private static final String TAG = BaseZenraliaActivity.class.getSimpleName();

    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    /**
     * Null until onCreate; every lifecycle and input method dereferences it, so onCreate must run
     * first.
     */
    private UnityPlayer mUnityPlayer = null;
    private ZenraliaInputManager joystick = ZenraliaInputManager.getZenraliaInputManager();
    /**
     * Written by checkIsUseUserConfig in onCreate and by setCustomerInputmap; read only in
     * onResume when connecting the joystick.
     */
    private static String inputMapfilepath = null;
    private static boolean isUseCustomerInputMap = false;

    /**
     * Kept only so onConfigurationChanged can read display metrics.
     */
    private Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before any content view is set, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().takeSurface((SurfaceHolder.Callback2) null);
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mActivity = this;
        mUnityPlayer = new UnityPlayer(this);

        // Reads the player's "hide_status_bar" setting, defaulting to true when absent.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Touches on the player go through onTouchEvent, so Unity gets down/up notifications
        // before the event itself.
        mUnityPlayer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });

        mUnityPlayer.setOnGenericMotionListener(new View.OnGenericMotionListener() {

            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return onGenericMotionEvent(event);
            }
        });

        // Down and up go through onKeyDown/onKeyUp, which report the key as device "mobile" and
        // then inject it; any other action, such as ACTION_MULTIPLE, is injected directly.
        mUnityPlayer.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;

                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        ret = onKeyDown(keyCode, event);
                        break;

                    case KeyEvent.ACTION_UP:
                        ret = onKeyUp(keyCode, event);
                        break;

                    default:
                        ret = injectUnityEvent(event);
                        break;
                }

                return ret;
            }
        });

        // Subclasses may override prepareView to wrap the player; the default ignores its argument
        // and sets mUnityPlayer, the same object here.
        prepareView(mUnityPlayer);

        // The player must hold focus for its key listener to receive keys.
        mUnityPlayer.requestFocus();

        // Init Zenralia SDK
        ZenraliaSDK.Init(this);
        // Registered here so the protocol is in place before the first Connect in onResume.
        joystick.AddProtocal(ZenraliaInputManager.PROTOCOL_BLUETOOTH);

        // Overwrites both static fields, so a setCustomerInputmap call made before onCreate is
        // lost.
        isUseCustomerInputMap = checkIsUseUserConfig();
        ZenraliaSDKReport.openActivityDurationTrack(false);
    }

    protected void prepareView(UnityPlayer v) {
        setContentView(mUnityPlayer);
    }

    /**
     * Records the cache-dir path even when the file is absent and returns whether it exists; any
     * exception yields false and leaves the previous path in place.
     */
    boolean checkIsUseUserConfig() {
        boolean ret = false;
        try {
            File fd = getCacheDir();
            File inputMapFile = new File(fd, "InputMap_zenralia_user.json");

            ZenraliaSDK.LogTrace(TAG + "inputMapfilepath:" + inputMapFile.getAbsolutePath() + "exist:" + inputMapFile.exists());
            inputMapfilepath = inputMapFile.getAbsolutePath();
            ret = inputMapFile.exists();
        } catch (Exception e) {
        }

        return ret;
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Throwable is caught so a joystick or vsync failure cannot skip super.onPause, which
        // Android requires.
        try {
            ZenraliaVrLib.stopVsync(this);
            joystick.Disconnect();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onPause();
        mUnityPlayer.pause();
        ZenraliaSDKReport.onPause(this);
        ZenraliaSDK.StopTracker();
        ZenraliaSDK.LogTrace("StopTracker Done -- onPause");
        // Paired with the flag added at the start of onResume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // The custom map is used only when the flag is set and the path is non-null and
            // non-empty; otherwise Connect gets null.
            if (isUseCustomerInputMap && (inputMapfilepath != null) && !inputMapfilepath.isEmpty()) {
                joystick.Connect(this, inputMapfilepath);
            } else {
                joystick.Connect(this, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onResume();
        mUnityPlayer.resume();
        ZenraliaSDKReport.onResume(this);
        ZenraliaSDK.StartTracker(100);
        // Starts in the reverse order of onPause, which stops vsync first and the tracker last.
        ZenraliaVrLib.startVsync(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);

        // After a configuration change, the surface gets the new pixel size and Unity's "Zenralia"
        // object is told to reset its texture.
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        ZenraliaSurfaceView.OnSurfaceChanged(dm.widthPixels, dm.heightPixels);
        UnityPlayer.UnitySendMessage("Zenralia", "ResetTextureID", "textureReset");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean injectUnityEvent(InputEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The payload is "mobile/" plus the code, e.g. keyCode 96 becomes "mobile/96".
        onZenraliaKeyDown("mobile", keyCode);
        return injectUnityEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        onZenraliaKeyUp("mobile", keyCode);
        return injectUnityEvent(event);
    }

    @Override
    public boolean onZenraliaKeyDown(String deviceName, int keyCode) {
        ZenraliaSDK.LogTrace("OnButtonDown" + deviceName + "/" + keyCode);
        UnityPlayer.UnitySendMessage("ZenraliaInputManager", "OnButtonDown", deviceName + "/" + keyCode);
        return true;
    }

    @Override
    public boolean onZenraliaKeyUp(String deviceName, int keyCode) {
        ZenraliaSDK.LogTrace("OnButtonUp" + deviceName + "/" + keyCode);
        UnityPlayer.UnitySendMessage("ZenraliaInputManager", "OnButtonUp", deviceName + "/" + keyCode);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;

        // ACTION_MULTIPLE goes straight to the player; other keys go to the joystick first, and if
        // it declines, the default dispatch, which reaches onKeyDown/onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            ret = mUnityPlayer.injectEvent(event);
        else {
            if (joystick.dispatchKeyEvent(event))
                ret = true;

            else
                ret = super.dispatchKeyEvent(event);
        }

        return ret;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // A joystick-consumed motion event never reaches the player.
        boolean ret = joystick.dispatchGenericMotionEvent(event);

        if (ret)
            return ret;

        return injectUnityEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only primary-pointer down and up are reported; secondary-pointer and move actions fall
        // to default and are only injected.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                UnityPlayer.UnitySendMessage("ZenraliaInputManager", "OnTouchEvent", "ACTION_DOWN");
                break;

            case MotionEvent.ACTION_UP:
                UnityPlayer.UnitySendMessage("ZenraliaInputManager", "OnTouchEvent", "ACTION_UP");
                break;

            default:
                break;
        }

        return injectUnityEvent(event);
    }

    @Override
    public void onBluetoothAdapterStateChanged(int state) {
        // The state is sent as a decimal string, e.g. 12 becomes "12".
        UnityPlayer.UnitySendMessage("ZenraliaInputManager", "onBluetoothAdapterStateChanged", String.format("%d", state));
    }

    @Override
    public boolean onZenraliaKeyLongPress(String inputDevice, int keyCode) {
        UnityPlayer.UnitySendMessage("ZenraliaInputManager", "onButtonLongPress", inputDevice + "/" + keyCode);
        return true;
    }

    @Override
    public boolean onZenraliaMove(String inputDevice, int axis, float x, float y, float z) {
        // Payload e.g. ("pad", 1, 0.5f, 0f, 1f) becomes "pad/1/0.500000,0.000000,1.000000" in any
        // locale.
        String strinfo = String.format(Locale.US, "%s/%d/%f,%f,%f", inputDevice, axis, x, y, z);
        UnityPlayer.UnitySendMessage("ZenraliaInputManager", "onMove", strinfo);
        return true;
    }

    @Override
    public boolean onZenraliaMove(String inputDevice, int ax, float v) {
        // Locale.US keeps the decimal separator a period, e.g. ("pad", 2, -0.25f) becomes
        // "pad/2/-0.250000".
        String strinfo = String.format(Locale.US, "%s/%d/%f", inputDevice, ax, v);
        UnityPlayer.UnitySendMessage("ZenraliaInputManager", "onMove", strinfo);
        return true;
    }

    @Override
    public void onZenraliaDeviceAttached(String deviceName) {
        UnityPlayer.UnitySendMessage("ZenraliaInputManager", "onDeviceAttached", deviceName);
    }

    @Override
    public void onZenraliaDeviceDetached(String deviceName) {
        UnityPlayer.UnitySendMessage("ZenraliaInputManager", "onDeviceDetached", deviceName);
    }

    /**
     * Always returns true without checking the file; it takes effect at the next onResume,
     * provided onCreate has already run.
     */
    static public boolean setCustomerInputmap(String mapfile) {
        inputMapfilepath = mapfile;
        isUseCustomerInputMap = true;
        return true;
    }
}
