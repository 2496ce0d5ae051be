/*
 * Shows the user's orders in tabs, one radio button per tab. Selecting a button shows an OrderFrag
 * built with the status value at that button's position in map. Each fragment is created on first
 * selection, then cached in frags and reused.
 */
package com.gartenix.homebar.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.jalvenex.homebar.R;

/**
 * 我的订单界面
 * 
 */
public class OrderActivity extends BaseActivity {
	private RadioGroup radioGroup;
	private ImageView backIv;
	/**
	 * Indexed by the radio button's child position: position 0 passes a null status, position 1
	 * passes 4, and so on. The group must not have more children than map has entries, or the
	 * lookup throws ArrayIndexOutOfBoundsException.
	 */
	Integer[] map = new Integer[] { null, 4, 0, 2, 3 };
	/**
	 * Parallel to map; holds the fragment for each tab once it has been created.
	 */
	OrderFrag[] frags = new OrderFrag[map.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order);
		radioGroup = (RadioGroup) this.findViewById(R.id.rg_shopping_cart);
		backIv = (ImageView) this.findViewById(R.id.my_shoppingcart_back);

		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OrderActivity.this.finish();
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			@SuppressLint("ResourceAsColor")
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton btn = (RadioButton) group.findViewById(checkedId);
				// Only the newly checked button triggers a swap. For example, checking the third
				// child gives idx 2, which maps to status 0.
				if (btn.isChecked()) {
					int idx = group.indexOfChild(btn);
					Integer status = map[idx];
					OrderFrag frag = frags[idx];
					if (frag == null) {
						// Created once per tab, so switching back to a tab reuses the same
						// fragment instance instead of building a new one.
						frag = frags[idx] = OrderFrag.newInstance(status);
					}
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_shoppingcart_oders, frag).commit();
				}
			}
		});
		((CompoundButton) this.radioGroup.getChildAt(0)).setChecked(true);

	}

}
