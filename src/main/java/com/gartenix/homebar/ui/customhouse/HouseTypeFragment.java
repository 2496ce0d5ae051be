/*
 * The user picks between a deluxe and a raw house, the choice is stored on the shared UploadHouse,
 * and the flow branches to the photo step or the decoration-standard step.
 */
package com.gartenix.homebar.ui.customhouse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.model.UploadHouse;
import com.gartenix.homebar.ui.CustomHouseActivity;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.jalvenex.homebar.R;

public class HouseTypeFragment extends BaseFrag implements View.OnClickListener {

	private CustomHouseActivity activity;

	private UploadHouse house;
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.activity = (CustomHouseActivity) getContext();
		this.house = activity.getHouse();
		
		View rootView = inflater.inflate(R.layout.fragment_housetype, container,
				false);
		rootView.findViewById(R.id.back).setOnClickListener(this);
		rootView.findViewById(R.id.view_frag_houseType_deluxe).setOnClickListener(
				this);
		rootView.findViewById(R.id.view_frag_houseType_raw)
				.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.back) {
			activity.back();
		} else {
			// Any click other than back counts as a type choice, and only the deluxe view sets
			// deluxe to true; deluxe houses go to HousePicFragment, all others to
			// HouseStandardFrag.
			boolean deluxe = (id == R.id.view_frag_houseType_deluxe);
			house.setDeluxe(deluxe);
			if (deluxe) {
				activity.next(HousePicFragment.class);
			} else {
				activity.next(HouseStandardFrag.class);
			}
		}
	}
}
