package com.gartenix.homebar.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog whose content is the layout getLayoutId() names, sized as a share of the screen given by
 * getWRatio() and getHRatio().
 */
public abstract class BaseDialog extends Dialog {

	/**
	 * Which button of a dialog was pressed.
	 */
	public enum BtnWitch {
		okBtn, cancelBtn
	}

	public interface OnBtnClickListener {
		void onBtnClick(BtnWitch witch);
	}

	public BaseDialog(Context context) {
		super(context);
	}

	/**
	 * The dialog's width as a share of the screen width, e.g. 0.8f.
	 */
	public abstract float getWRatio();

	/**
	 * The dialog's largest height as a share of the screen height.
	 */
	public abstract float getHRatio();

	public abstract int getLayoutId();

	/**
	 * Finds the views and sets their listeners; called once the layout is set.
	 */
	public abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; called after the content is added,
		// it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		Window window = getWindow();
		if (window != null) {
			// A transparent window background leaves only the layout's own shape visible.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			WindowManager.LayoutParams lp = window.getAttributes();
			// For example, a 1080-pixel-wide screen with a ratio of 0.8f gives 864 pixels.
			lp.width = (int) (metrics.widthPixels * getWRatio());
			// The height wraps the content; the ratio caps it so a long dialog stays on screen.
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			final int maxHeight = (int) (metrics.heightPixels * getHRatio());
			final android.view.View decor = window.getDecorView();
			// The check is posted so it runs after layout, when the decor has its real height. For
			// example, on a 1920-pixel screen with a ratio of 0.6f, a taller dialog is fixed at
			// 1152.
			decor.post(new Runnable() {
				@Override
				public void run() {
					Window win = getWindow();
					if (win != null && decor.getHeight() > maxHeight) {
						WindowManager.LayoutParams params = win.getAttributes();
						params.height = maxHeight;
						win.setAttributes(params);
					}
				}
			});
		}
		// initView runs after setContentView, so findViewById sees the layout's views.
		initView();
	}
}
