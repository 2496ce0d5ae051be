package com.gartenix.homebar.ui.base;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import core.mate.app.CoreActivity;

/**
 * Base of the app's screens: a progress dialog to show while a request runs, the dropping of the
 * fragments the system restores when the activity is recreated, and a see-through status bar
 * with the content view moved down below it (unless the screen asks to be left alone). A pull to
 * refresh on a layout given the activity as listener reloads the screen.
 */
public class BaseActivity extends CoreActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The waiting dialog, ready from onCreate on; subclasses show and dismiss it themselves or
	 * through showProgressDialog and dismissProgressDialog.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * True: fragments restored on recreation are removed, so the screen builds its fragments anew.
	 */
	private boolean popFragAfterCreate = true;
	/**
	 * True: the content view is not padded for the status bar.
	 */
	private boolean ignoredStatusPadding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// Only on recreation does savedInstanceState hold fragments to drop. A first start skips
		// this.
		if (savedInstanceState != null && popFragAfterCreate) {
			popRestoredFrags();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after the subclass's onCreate has set the content view, so the padding
		// can find it. The ignore flag must be set by then.
		if (!ignoredStatusPadding) {
			applyStatusPadding();
		}
	}

	/**
	 * From API 19 the status bar is made see-through and the content view gets a top padding of
	 * the status bar's height; windows floating as dialogs are left as they are.
	 */
	private void applyStatusPadding() {
		if (Build.VERSION.SDK_INT < 19 || getWindow().isFloating()) {
			return;
		}
		View content = getContentView();
		// No content view has been set yet, so there is nothing to pad.
		if (content == null) {
			return;
		}
		int statusHeight = 0;
		// The height comes from the platform's own dimension resource. When the resource is
		// missing, 0 is added and the padding stays as it was.
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			statusHeight = getResources().getDimensionPixelSize(resId);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The status height is added to the existing top padding. Running this twice would pad
		// twice; it is called only from onPostCreate.
		content.setPadding(content.getPaddingLeft(), content.getPaddingTop() + statusHeight,
				content.getPaddingRight(), content.getPaddingBottom());
	}

	/**
	 * Keeps the content view unpadded for the status bar; call it in onCreate.
	 */
	public void setIgnoredStatusPadding() {
		this.ignoredStatusPadding = true;
	}

	/**
	 * Hides or shows the status bar.
	 */
	public void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * The view set with setContentView; null before it is set.
	 */
	public View getContentView() {
		ViewGroup container = getContentViewContainer();
		// The content frame holds the view given to setContentView as its first child.
		return container != null && container.getChildCount() > 0 ? container.getChildAt(0) : null;
	}

	/**
	 * The window's content frame, which holds the content view.
	 */
	public ViewGroup getContentViewContainer() {
		return (ViewGroup) findViewById(android.R.id.content);
	}

	public ViewGroup getDecorViewContainer() {
		return (ViewGroup) getWindow().getDecorView();
	}

	/**
	 * Screens that rely on the restored fragments and back stack turn this off before
	 * super.onCreate.
	 */
	public void setPopFragAfterCreateEnable(boolean enable) {
		this.popFragAfterCreate = enable;
	}

	private void popRestoredFrags() {
		FragmentManager manager = getSupportFragmentManager();
		// A null name with INCLUSIVE pops every back stack entry. This runs first, so the
		// fragments those entries added are gone before the rest are removed.
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		if (manager.getFragments().isEmpty()) {
			return;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		for (Fragment frag : manager.getFragments()) {
			// getFragments can hold null slots left by removed fragments; they are skipped.
			if (frag != null) {
				transaction.remove(frag);
			}
		}
		// commitNow removes them at once, before the subclass's onCreate adds fresh ones.
		transaction.commitNow();
	}

	/**
	 * A pull to refresh reloads the screen through refresh().
	 */
	@Override
	public void onRefresh() {
		refresh();
	}

	/**
	 * Shows a waiting dialog without text.
	 */
	public void showProgressDialog() {
		showProgress(null);
	}

	/**
	 * Shows a waiting dialog with the message; an open one only takes the new message.
	 */
	public void showProgress(String msg) {
		// A finishing activity's window cannot show a dialog, so the request is dropped.
		if (isFinishing()) {
			return;
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		// progressDialog is null before onCreate.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void dismissProgress() {
		dismissProgressDialog();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity goes, so it does not outlive its window.
		dismissProgressDialog();
		super.onDestroy();
	}
}
