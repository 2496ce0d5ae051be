package com.gartenix.homebar.ui.dlg;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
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
	/**
	 * Height follows the same rule as width.
	 */
	private int height;
	/**
	 * NO_GRAVITY keeps the window's own gravity.
	 */
	private int gravity = Gravity.NO_GRAVITY;
	/**
	 * -1 keeps the theme's window animation; 0 turns it off.
	 */
	private int winAnimStyle = -1;
	/**
	 * A separate flag is needed because any int, 0 included, is a valid colour.
	 */
	private boolean hasWinBgColor;
	private int winBgColor;
	/**
	 * Below 0 keeps the theme's dimming.
	 */
	private float dimAmount = -1;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Where the window sits on the screen, e.g. Gravity.TOP.
	 */
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setWinAnimStyle(int winAnimStyle) {
		this.winAnimStyle = winAnimStyle;
	}

	/**
	 * The window's background colour, e.g. transparent so only the layout's own box shows.
	 */
	public void setWinBgColor(int color) {
		this.winBgColor = color;
		this.hasWinBgColor = true;
	}

	/**
	 * How dark the screen behind the dialog gets, from 0 (not at all) to 1 (black).
	 */
	public void setDimAmount(float dimAmount) {
		this.dimAmount = dimAmount;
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
		// getDialog is null when the fragment is not shown as a dialog. The super call has given
		// the dialog its content, so the attributes set now apply before it shows.
		Dialog dlg = getDialog();
		if (dlg != null && dlg.getWindow() != null) {
			onPrepareDialogWindow(savedInstanceState, dlg, dlg.getWindow());
		}
	}

	/**
	 * Applies the size, gravity, dimming, background and animation; subclasses may change the window further.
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
		// dimAmount takes effect only with FLAG_DIM_BEHIND, so the flag is added with it.
		if (dimAmount >= 0) {
			lp.dimAmount = dimAmount;
			dlgWin.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		// All fields are changed on one copy and applied in a single call.
		dlgWin.setAttributes(lp);
		if (hasWinBgColor) {
			dlgWin.setBackgroundDrawable(new ColorDrawable(winBgColor));
		}
		// -1 keeps the theme's animation. 0 is passed on and turns the animation off.
		if (winAnimStyle != -1) {
			dlgWin.setWindowAnimations(winAnimStyle);
		}
	}
}
