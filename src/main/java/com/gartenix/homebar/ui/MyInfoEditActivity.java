/*
 * Hosts one of three profile-editing fragments in a single container, chosen by the integer
 * info_edit extra.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseActivity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalvenex.homebar.R;

public class MyInfoEditActivity extends BaseActivity{

	private FragmentManager fragmentManager;
	private ChooseCityFragment chooseCityFragment;
	private ChangeNameFragment changeNameFragment;
	private ChangeAddressFragment changeAddressFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_edit);
		fragmentManager = getSupportFragmentManager();
		// 1 adds the name editor, 2 the city chooser and 3 the address editor. A missing extra
		// gives 0, which falls to default and commits an empty transaction, so the container stays
		// blank.
		int edit = getIntent().getIntExtra("info_edit", 0);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		switch (edit) {
		case 1:
			changeNameFragment = new ChangeNameFragment();
			ft.add(R.id.my_info_edit_content, changeNameFragment);
			break;
		case 2:
			chooseCityFragment = new ChooseCityFragment();
			ft.add(R.id.my_info_edit_content, chooseCityFragment);
			break;
		case 3:
			changeAddressFragment = new ChangeAddressFragment();
			ft.add(R.id.my_info_edit_content, changeAddressFragment);
			break;
		default:
			break;
		}
		ft.commit();
	}
}
