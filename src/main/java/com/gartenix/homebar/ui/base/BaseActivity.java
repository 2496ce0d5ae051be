package com.gartenix.homebar.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import core.mate.app.CoreActivity;

/**
 * Base of the app's screens: a progress dialog to show while a request runs, and the dropping of
 * the fragments the system restores when the activity is recreated.
 */
public class BaseActivity extends CoreActivity {

	/**
	 * The waiting dialog, ready from onCreate on; subclasses show and dismiss it themselves or
	 * through showProgressDialog and dismissProgressDialog.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * True: fragments restored on recreation are removed, so the screen builds its fragments anew.
	 */
	private boolean popFragAfterCreate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		if (savedInstanceState != null && popFragAfterCreate) {
			popRestoredFrags();
		}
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
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		if (manager.getFragments().isEmpty()) {
			return;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		for (Fragment frag : manager.getFragments()) {
			if (frag != null) {
				transaction.remove(frag);
			}
		}
		transaction.commitNow();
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
		if (isFinishing()) {
			return;
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void dismissProgress() {
		dismissProgressDialog();
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}
}
