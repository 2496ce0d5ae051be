package com.gartenix.homebar.ui.dlg;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalvenex.homebar.R;

import core.mate.app.CoreDlgFrag;

/**
 * Dialog fragment whose window size, gravity and animation are set before it is shown; the
 * window is handed to onPrepareDialogWindow once the dialog has its content.
 */
public class BaseDlgFrag extends CoreDlgFrag {

	/**
	 * 0 keeps the size the window has; otherwise a pixel size, MATCH_PARENT or WRAP_CONTENT.
	 */
	private int width;
	private int height;
	private int gravity = Gravity.NO_GRAVITY;
	/**
	 * -1 keeps the theme's window animation; 0 turns it off.
	 */
	private int winAnimStyle = -1;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWinAnimStyle(int winAnimStyle) {
		this.winAnimStyle = winAnimStyle;
	}

	/**
	 * A frameless panel across the bottom of the screen that slides up.
	 */
	public void setPanelStyle() {
		setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
		setWinAnimStyle(R.style.mypopwindow_anim_style);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		gravity = Gravity.BOTTOM;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Dialog dlg = getDialog();
		if (dlg != null && dlg.getWindow() != null) {
			onPrepareDialogWindow(savedInstanceState, dlg, dlg.getWindow());
		}
	}

	/**
	 * Applies the size, gravity and animation; subclasses may change the window further.
	 */
	protected void onPrepareDialogWindow(Bundle savedInstanceState, Dialog dlg, Window dlgWin) {
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		if (width != 0) {
			lp.width = width;
		}
		if (height != 0) {
			lp.height = height;
		}
		if (gravity != Gravity.NO_GRAVITY) {
			lp.gravity = gravity;
		}
		dlgWin.setAttributes(lp);
		if (winAnimStyle != -1) {
			dlgWin.setWindowAnimations(winAnimStyle);
		}
	}
}
