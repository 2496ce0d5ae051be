/*
 * Asks the user to press keys on one input device and classifies that device as a keyboard or an
 * arcade panel. waitForUserChoice blocks its caller, posts showDialog to the main looper, then
 * polls the static doChecking flag. The dialog's key handling, requestDismiss and the dismiss
 * listener clear that flag, and checkResult carries the outcome back. The static fields are shared
 * between the waiting caller and the dialog, and they are reset when the wait ends.
 */
package com.ixrilia.zc.ui.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.ixrilia.util.Strings;
import com.ixrilia.zc.IxriliaActivityManager;

import java.io.IOException;

public class HidDeviceCheckDialog extends AlertDialog {
	/**
	 * Values stored in checkResult; 0 means no choice was recognised.
	 */
	static final int RESULT_KEYBOARD = 1;
	static final int RESULT_ARCADE = 2;
	/**
	 * While true, the wait loop keeps polling and create builds a dialog; clearing it from any
	 * path ends the wait.
	 */
	static boolean doChecking = false;
	static int checkResult = 0;
	/**
	 * Only key events from this device id are examined; 0 turns classification off.
	 */
	static int keyDeviceId = 0;
	/**
	 * keyDown holds the last ACTION_DOWN code, and keyUp is set only after a down. keyCount counts
	 * completed press-release pairs, and prevKey is the last unmatched key used for pair
	 * detection.
	 */
	private int keyUp, keyDown, keyCount, prevKey;
	/**
	 * Each row is an ordered pair: a button is recognised when a press of the first code is
	 * followed by a press of the second, e.g. W then E.
	 */
	private static final int[][] mArcadeKeySet = { {KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_E},	// Button 0
																			 	 {KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_C},	// Button 1
																			 	 {KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_Z},	// Button 2
																			 	 {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_Q},	// Button 3
																			 	 {KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_T},	// Button 4
																			 	 {KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_R},	// Button 5
																			 	 {KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_F},	// Button 6
																			 	 {KeyEvent.KEYCODE_J, KeyEvent.KEYCODE_N},	// Button 7
																			 	 {KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_M},	// Button 8
																			 	 {KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_P},	// Button 9
																			 	 {KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_G},	// Button 10
																			 	 {KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_V},	// Button 11
																			 	};

    /**
     * Returns null when no activity exists or no check is pending, so a late showDialog gets no
     * dialog.
     */
    public static final HidDeviceCheckDialog create(Context context) {
    	return (IxriliaActivityManager.getActivity() != null && doChecking ? new HidDeviceCheckDialog(context) : null);
    }

    /**
     * Uses the same dialog id as showDialog and clears doChecking, which releases the polling
     * loop.
     */
    public static final void requestDismiss() {
		Activity activity = IxriliaActivityManager.getActivity();
		if (activity != null) {
			activity.removeDialog(61441);
		}
		doChecking = false;
    }

    public static final boolean waitForUserChoice(int id) throws IOException {
    	final Activity activity = IxriliaActivityManager.getActivity();
    	if (activity == null) {
    		throw new IOException();
    	}

		boolean isArcade = false;
    	
		try {
    		keyDeviceId = id;
    		checkResult = 0;
    		doChecking = true;
    		new Handler(activity.getMainLooper()).post(new Runnable() {
    			public void run() {
    				activity.showDialog(61441);
    			}
    		});

    		// Because it polls in 500 ms steps, the caller may return up to half a second after
    		// dismissal.
    		while (doChecking) {
    			Thread.sleep(500);
    		}

    		// An activity replaced during the wait fails the check.
    		if (activity != IxriliaActivityManager.getActivity()) {
    			throw new IOException();
    		}
    		// 0 means the dialog closed without a recognised key.
    		if (checkResult == 0) {
    			throw new IOException();
    		}

			isArcade = (checkResult == RESULT_ARCADE);
		} catch (InterruptedException x) {
    		throw new IOException();
    	} finally {
    		// Reset so that later create calls return null and key events are no longer
    		// classified.
    		doChecking = false;
    		keyDeviceId = 0;
    		checkResult = 0;
    	}

		return isArcade;
    }

    private final OnDismissListener mOnDismissListener = new OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			// Dismissal by any means ends the wait; if checkResult is still 0, the waiter throws
			// IOException.
			doChecking = false;
		}
    };

    private HidDeviceCheckDialog(Context context) {
        super(context);

        Strings strings = Strings.getStrings();
        setTitle(strings.get(31));
        setMessage(strings.get(32));
        setOnDismissListener(mOnDismissListener);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean result = true;
    	// Back is consumed without being passed on, so it cannot close the dialog.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) return result;

		if (keyDeviceId != 0) {
			if (event.getDeviceId() == keyDeviceId) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					keyDown = event.getKeyCode();
					break;
				case KeyEvent.ACTION_UP:
					// An up event with no prior down is ignored.
					if (keyDown != 0) {
						keyUp = event.getKeyCode();
					}
					break;
				}

				if (keyUp != 0) {
					if (keyUp == keyDown) {
						// 各種アクションキーに反応
						if (keyDown == KeyEvent.KEYCODE_ENTER) {
							checkResult = RESULT_KEYBOARD;
							requestDismiss();
						} else if (checkArcadeKey(keyUp)) {
							checkResult = RESULT_ARCADE;
							requestDismiss();
						}

						// 反応しないまま連続入力している場合にもダイアログを閉じる
						keyCount++;
						// The third completed press closes the dialog even if unrecognised, e.g.
						// three keys forming no pair leave checkResult at 0.
						if (keyCount > 2) requestDismiss();
					}

					keyUp = 0;
					keyDown = 0;
				}
			}
		}

		result = super.dispatchKeyEvent(event);
		return result;
    }

	private final boolean checkArcadeKey(int keyCode) {
		for (int[] keys : mArcadeKeySet) {
			// With W then E, the first call stores W in prevKey and the second call matches the
			// pair {W, E}.
			if (prevKey == keys[0] && keyCode == keys[1]) {
				return true;
			}
		}
		
		// prevKey is updated only when no pair matches.
		prevKey = keyCode;
		return false;
	}
}
