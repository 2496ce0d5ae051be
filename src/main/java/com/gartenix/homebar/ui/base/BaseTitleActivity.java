package com.gartenix.homebar.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gartenix.homebar.widget.CustomTitleView;

import butterknife.ButterKnife;

/**
 * Screen with a title bar above the layout getContentLayoutId() names. Creation runs
 * initBundle, then the layout and its ButterKnife bindings, initTitle (when hasTitle), initWidget
 * and initData.
 */
public abstract class BaseTitleActivity extends BaseActivity {

	private CustomTitleView titleView;

	protected abstract int getContentLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen whose extras do not suit it closes at once.
		if (!initBundle(getIntent().getExtras())) {
			finish();
			return;
		}
		// The title bar wraps its own height. The content, with height 0 and weight 1, takes
		// whatever is left.
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (hasTitle()) {
			titleView = new CustomTitleView(this);
			root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		View content = getLayoutInflater().inflate(getContentLayoutId(), root, false);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// Binding comes after setContentView so the views exist, and before initTitle and
		// initWidget, which may use the bound fields.
		ButterKnife.bind(this);
		if (hasTitle()) {
			initTitle();
		}
		initWidget();
		initData();
	}

	/**
	 * Reads the intent's extras; false closes the screen.
	 */
	protected boolean initBundle(Bundle bundle) {
		return true;
	}

	protected boolean hasTitle() {
		return true;
	}

	/**
	 * The title's back button closes the screen.
	 */
	protected void initTitle() {
		titleView.setLeftViewClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Shows the activity's title, whether from the manifest label or an earlier setTitle.
		titleView.setTitleText(getTitle() == null ? null : getTitle().toString());
	}

	protected void initWidget() {
	}

	protected void initData() {
	}

	/**
	 * setTitle also shows the text in the title bar.
	 */
	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (titleView != null) {
			titleView.setTitleText(title == null ? null : title.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the ButterKnife bindings made in onCreate.
		ButterKnife.unbind(this);
	}
}
