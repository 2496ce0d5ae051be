/*
 * Feeds Region names to a wheel view and maps a wheel index back to its region id.
 * AbstractWheelTextAdapter renders each entry into the wheel_item text view of dialog_wheel_item.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.db.Region;
import com.gartenix.homebar.widget.wheelview.adapters.AbstractWheelTextAdapter;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

public class DIYWheelViewAdapter extends AbstractWheelTextAdapter{
	
	private List<Region> list;
	
	
	
	public DIYWheelViewAdapter(Context context, List<Region> citys,int currentIndex,int maxsize,int minsize) {
		super(context, R.layout.dialog_wheel_item, 0,currentIndex,maxsize,minsize);
		// Null or empty input becomes an empty list, so getItemsCount returns 0 instead of
		// failing.
		if(citys!=null && citys.size() > 0){
			list = citys;
		}else{
			list =new ArrayList<Region>();
		}
		setItemTextResource(R.id.wheel_item);
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		
		return view;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}
	
	
	@Override
	public CharSequence getItemText(int index) {
		
		// An index at or past the end gives empty text instead of throwing; appending "" turns the
		// name into a String.
		return list.size()<=index?"":list.get(index).getRegionName()+"";
	}

	public int getItemId(int index) {
		
		// Same bound check as getItemText: an out-of-range index returns 0.
		return list.size()<=index?0:list.get(index).getRegionId();
	}

	
}
