/*
 * Binds a list of AddressResult rows to the select-address item layout and turns taps on each
 * row's edit, delete and check-mask views into calls on OnAddressOperateListener. display()
 * replaces the rows and works out which one is the default from getIs_default(). That index,
 * checkPosition, decides which radio button getView checks, and onClick uses it to skip a repeat
 * default request. setItemChecked lets the caller move the check mark once it has changed the
 * default itself. Each row's ViewHolder records its current position, so one shared click handler
 * can map a tapped view back to its item.
 */
package com.gartenix.homebar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartenix.homebar.model.AddressResult;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Index of the row shown as checked; -1 means none, since no valid position equals it.
	 */
	private int checkPosition = -1;
	/**
	 * Created from the first parent's context in getView, so the adapter needs no Context of its
	 * own.
	 */
	private LayoutInflater inflater;
	/**
	 * Final and never replaced; display() clears and refills it in place.
	 */
	private final List<AddressResult> datas = new ArrayList<AddressResult>();
	private OnAddressOperateListener onAddressOperateListener;
	
	/**
	 * Callbacks fired from onClick with the row index and its item; the adapter changes neither
	 * its data nor checkPosition on any of them.
	 */
	public interface OnAddressOperateListener{
		public void onSetDefaultAddress(int position, AddressResult result);
		public void onEditAddress(int position, AddressResult result);
		public void onDeleteAddress(int position, AddressResult result);
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public AddressResult getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(inflater == null){
			inflater = LayoutInflater.from(parent.getContext());
		}
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.activity_selectaddress_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			
			// One listener, this adapter, serves all three views of every row; the holder set as
			// each view's tag below lets onClick find the row.
			holder.deleteBtn.setOnClickListener(this);
			holder.editBtn.setOnClickListener(this);
			holder.checkMaskBtn.setOnClickListener(this);
			
			holder.deleteBtn.setTag(holder);
			holder.editBtn.setTag(holder);
			holder.checkMaskBtn.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		AddressResult response = getItem(position);
		holder.nameText.setText(response.getUser_name());
		holder.phoneText.setText(response.getMobile());
		holder.addressText.setText(response.getAddress());
		// Set on every bind because recycled views move between positions; onClick reads it to
		// know which item was tapped.
		holder.position = position;
		// Only the row equal to checkPosition is checked, so at most one radio button shows
		// selected.
		holder.defaultRadioBtn.setChecked(checkPosition == position);
		return convertView;
	}

	public AddressAdapter setOnAddressOperateListener(
			OnAddressOperateListener onAddressOperateListener) {
		this.onAddressOperateListener = onAddressOperateListener;
		return this;
	}

	@Override
	public void onClick(View view) {
		// With no listener set, every tap is ignored.
		if(onAddressOperateListener != null){
			ViewHolder holder = (ViewHolder) view.getTag();
			int position = holder.position;
			AddressResult result = getItem(position);
			switch (view.getId()) {
			case R.id.textView_selectAddress_item_edit:
				onAddressOperateListener.onEditAddress(position, result);
				break;
			case R.id.textView_selectAddress_item_delete:
				onAddressOperateListener.onDeleteAddress(position, result);
				break;
			case R.id.view_selectAddress_item_checkMask:{
				// Tapping the row that is already the default sends nothing.
				if(position != checkPosition){
					onAddressOperateListener.onSetDefaultAddress(position, result);
				}
			}
				break;
			}
		}
	}
	
	/**
	 * A null list leaves the adapter empty. If several items report "1", the loop keeps the last,
	 * e.g. flags 1,0,1 give checkPosition 2; if none do, it stays -1.
	 */
	public void display(List<AddressResult> datas){
		this.datas.clear();
		if(datas != null){
			this.datas.addAll(datas);
		}
		checkPosition = -1;
		int size = this.datas.size();
		for(int i = 0; i < size;i++){
			if("1".equals(datas.get(i).getIs_default())){
				checkPosition = i;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * No range check: -1 clears the check, and any index outside the list checks no row.
	 */
	public void setItemChecked(int position){
		this.checkPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Created once per inflated row view; caches its child views and the position it currently
	 * shows.
	 */
	private static class ViewHolder{
		TextView nameText;
		TextView phoneText;
		TextView addressText;
		RadioButton defaultRadioBtn;
		TextView editBtn;
		TextView deleteBtn;
		View checkMaskBtn;
		int position;
		
		public ViewHolder(View view){
			nameText = (TextView) view.findViewById(R.id.textView_selectAddress_item_name);
			phoneText = (TextView) view.findViewById(R.id.textView_selectAddress_item_phone);
			addressText = (TextView) view.findViewById(R.id.textView_selectAddress_item_address);
			defaultRadioBtn = (RadioButton) view.findViewById(R.id.radioButton_selectAddress_item_defaultCheck);
			checkMaskBtn = view.findViewById(R.id.view_selectAddress_item_checkMask);
			editBtn = (TextView) view.findViewById(R.id.textView_selectAddress_item_edit);
			deleteBtn = (TextView) view.findViewById(R.id.textView_selectAddress_item_delete);
		}

		public void setNameText(TextView nameText) {
			this.nameText = nameText;
		}

		public void setPhoneText(TextView phoneText) {
			this.phoneText = phoneText;
		}

		public void setAddressText(TextView addressText) {
			this.addressText = addressText;
		}

		public void setDefaultRadioBtn(RadioButton defaultRadioBtn) {
			this.defaultRadioBtn = defaultRadioBtn;
		}

		public void setEditBtn(TextView editBtn) {
			this.editBtn = editBtn;
		}

		public void setDeleteBtn(TextView deleteBtn) {
			this.deleteBtn = deleteBtn;
		}
	}

}
