/*
 * Supplies a fixed set of strings to a wheel view through AbstractWheelTextAdapter, drawing each
 * one into the wheel_item text view of dialog_wheel_item. The array constructor wraps the array
 * with Arrays.asList and hands it to the list constructor.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;

import com.gartenix.homebar.widget.wheelview.adapters.AbstractWheelTextAdapter;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HouseSizeAdapter extends AbstractWheelTextAdapter {
	
	private List<String> items;
	
	public HouseSizeAdapter(Context context,String[] items,int currentIndex,int maxsize,int minsize) {
		// Arrays.asList gives a fixed-size list backed by the array, so writes to the array show
		// in the wheel.
		this(context,Arrays.asList(items),currentIndex,maxsize,minsize);
	}

	public HouseSizeAdapter(Context context, List<String> items,int currentIndex,int maxsize,int minsize) {
		super(context, R.layout.dialog_wheel_item, 0,currentIndex,maxsize,minsize);
		// Null or empty input becomes an empty list, so getItemsCount returns 0.
		if(items!=null && items.size() > 0){
			this.items= items;
		}else{
			this.items=new ArrayList<String>();
		}
		
		setItemTextResource(R.id.wheel_item);
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}
	
	
	@Override
	public CharSequence getItemText(int index) {
		
		// No bounds check here; an index outside the list throws from List.get.
		return items.get(index);
	}

	public int getItemId(int index) {
		
		// The id is simply the index.
		return index;
	}

	
}
