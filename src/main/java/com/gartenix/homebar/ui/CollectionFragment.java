/*
 * Shows the user's collections on two pager pages, switched by a radio group. When the activity is
 * created and a user is logged in, updateUI builds two CollectionWorksFragment pages under the
 * child fragment manager. It then checks the first radio button, which through onCheckedChanged
 * shows page 0. Without a logged-in user the pager gets no adapter.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartenix.homebar.adapter.CollectionPagerAdapter;
import com.gartenix.homebar.packet.CollectDesignerResponse;
import com.gartenix.homebar.packet.CollectWorkResponse;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.widget.CustomViewPager;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends BaseFrag implements RadioGroup.OnCheckedChangeListener{

	private CustomViewPager collectionVP;
	private ImageView collectionBack;
	private RadioGroup collectionRG;
	private CollectDesignerResponse collectDesignerResponse;
	private CollectWorkResponse collectWorkResponse;
	@Override
	protected View initView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collection, container,
				false);
		collectionBack = (ImageView) view.findViewById(R.id.my_collection_back);
		collectionVP = (CustomViewPager) view.findViewById(R.id.collection_pager);
		collectionRG =(RadioGroup)view.findViewById(R.id.collection_rg);
		collectionBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		collectionRG.setOnCheckedChangeListener(this);
		return view;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// updateUI runs only when AIIConstant.user is set, so a null user leaves the pager empty.
		if (AIIConstant.user != null){
			updateUI();
		}
	}
	@Override
	protected void initData() {
		if (AIIConstant.user == null) {
			
		}
	}
	
	public void updateUI(){
		List<Fragment> list = new ArrayList<Fragment>();
		CollectionWorksFragment fragmentWork = new CollectionWorksFragment(0);
		CollectionWorksFragment fragmentGoods = new CollectionWorksFragment(1);
		// Order in the list must match the radio ids: collection_work selects item 0 and
		// collection_goods selects item 1.
		list.add(fragmentWork);
		list.add(fragmentGoods);
		// Using getChildFragmentManager ties the page fragments to this fragment rather than to
		// the activity.
		CollectionPagerAdapter adapter = new CollectionPagerAdapter(getChildFragmentManager(), getActivity(), list);
		// After the adapter is set, the first radio button is checked, which fires
		// onCheckedChanged and selects item 0.
		collectionVP.setAdapter(adapter);
		((RadioButton)collectionRG.getChildAt(0)).setChecked(true);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves the current page unchanged.
		if (checkedId == R.id.collection_work) {
			collectionVP.setCurrentItem(0);
		}else if (checkedId == R.id.collection_goods) {
			collectionVP.setCurrentItem(1);
		}
		
	}

	
}
