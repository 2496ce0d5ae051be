package com.gartenix.homebar.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.mate.app.CoreFrag;

/**
 * Base of the app's fragments: the view comes from initView and initData runs once the activity
 * is created. A fragment can also be laid over a whole activity with attach and taken off with
 * detach.
 */
public abstract class BaseFrag extends CoreFrag {

	protected Context context;
	/**
	 * A waiting dialog the subclasses show and dismiss themselves; ready once attached.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * The view initView returned.
	 */
	protected View fragmentView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The dialog is built from the attaching context. It is made again on every attach.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		fragmentView = initView(inflater, container, savedInstanceState);
		return fragmentView;
	}

	protected abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By now getActivity() is set and the views from initView exist.
		initData();
	}

	/**
	 * Loads the fragment's data; runs after initView.
	 */
	protected void initData() {
	}

	/**
	 * Adds this fragment over the activity's whole content.
	 */
	public void attach(FragmentActivity activity) {
		// The fragment is tagged with its class name. commit is asynchronous, so the fragment is
		// not yet added when this returns.
		activity.getSupportFragmentManager()
				.beginTransaction()
				.add(android.R.id.content, this, getClass().getName())
				.commit();
	}

	/**
	 * Removes this fragment from the activity it was added to; does nothing when it is not added.
	 */
	public void detach() {
		FragmentManager manager = getFragmentManager();
		// getFragmentManager is null while the fragment is unattached, and isAdded keeps a second
		// call from removing it twice.
		if (manager != null && isAdded()) {
			manager.beginTransaction().remove(this).commit();
		}
	}
}
