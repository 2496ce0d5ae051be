package com.gartenix.homebar.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * One behaviour of a {@link StrategyActivity}: the activity hands its creation and results to the
 * strategy, which builds the screen through the activity.
 */
public class SimpleStrategy {

	protected StrategyActivity<?> activity;

	/**
	 * StrategyActivity sets this before calling onCreate. Until then activity is null and the
	 * helpers below cannot be used.
	 */
	void attach(StrategyActivity<?> activity) {
		this.activity = activity;
	}

	public StrategyActivity<?> getActivity() {
		return activity;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setContentView(int layoutResID) {
		activity.setContentView(layoutResID);
	}

	public <T extends View> T findViewById(int id) {
		return activity.findViewById(id);
	}

	public void finish() {
		activity.finish();
	}
}
