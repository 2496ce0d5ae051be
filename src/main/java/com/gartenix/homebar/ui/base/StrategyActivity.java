package com.gartenix.homebar.ui.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity whose behaviour is a {@link SimpleStrategy} chosen when it is created, so one screen
 * serves several uses.
 */
public abstract class StrategyActivity<S extends SimpleStrategy> extends BaseActivity {

	private S strategy;

	/**
	 * The class of the strategy for this start; it needs a no-argument constructor.
	 */
	protected abstract Class<? extends S> prepareStrategy();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<? extends S> clz = prepareStrategy();
		try {
			// Reflection needs a public no-argument constructor. An abstract class or a missing
			// constructor becomes an IllegalStateException, and the activity is not created.
			strategy = clz.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(clz + " cannot be created", e);
		}
		strategy.attach(this);
		// super.onCreate has already dropped any restored fragments before the strategy builds the
		// screen.
		strategy.onCreate(savedInstanceState);
	}

	public S getStrategy() {
		return strategy;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		strategy.onActivityResult(requestCode, resultCode, data);
	}
}
