/*
 * Hosts a step-by-step flow that builds an UploadHouse, showing one fragment at a time in a single
 * container. The house survives recreation through the saved-instance bundle, and fragments reach
 * it through getHouse or the public field. next pushes a fragment tagged with its class name, and
 * back(Class) pops to that same tag, so both must be given the fragment's class.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gartenix.homebar.model.UploadHouse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.customhouse.HouseInfoFragment;
import com.jalvenex.homebar.R;

public class CustomHouseActivity extends BaseActivity {
	public UploadHouse house;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(UploadHouse.class.getCanonicalName(), house);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPopFragAfterCreateEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customhouse);
		if (savedInstanceState != null) {
			house = (UploadHouse) savedInstanceState.getSerializable(UploadHouse.class.getCanonicalName());
		} else {
			house = new UploadHouse();
		}
		// Only a fresh start pushes the first step; after recreation the fragment manager restores
		// the existing back stack.
		if (savedInstanceState == null) {
			next(HouseInfoFragment.class);
		}
	}

	public UploadHouse getHouse() {
		return house;
	}

	@Override
	public void onBackPressed() {
		// With one entry left, popping would leave the container empty, so the activity finishes
		// instead.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			super.onBackPressed();
		} else {
			finish();
		}
	}

	public void next(Class frag) {
		try {
			String tag = frag.getCanonicalName();
			Fragment instance = (Fragment) frag.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_customHouse_fragContainer, instance, tag).addToBackStack(tag).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void back() {
		back(null);
	}

	public void back(Class frag) {
		if (frag != null) {
			String tag = frag.getCanonicalName();
			// Flag 0 pops the entries above the tagged one and keeps that entry on top; a tag not
			// on the stack pops nothing.
			getSupportFragmentManager().popBackStack(tag, 0);
		} else {
			onBackPressed();
		}
	}
}
