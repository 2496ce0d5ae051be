/*
 * A RecyclerView adapter for the user's addresses that records in checkPosition which row is the
 * default. resetItem sets that position from the data before handing the list to the base, and
 * each bind checks the radio of that row only. A tap on a row's check mask moves the check and
 * redraws the old and new rows before telling the listener. Edit and delete taps only report the
 * row's position. Each button carries its holder as a tag, so one click handler can find the row.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartenix.homebar.adapter.base.BaseRecyclerAdapter;
import com.gartenix.homebar.model.Address;
import com.jalvenex.homebar.R;

import java.util.List;

/**
 * The user's receiving addresses, each with default, edit and delete buttons; the row marked
 * default keeps its radio checked.
 */
public class ReceiverAddressAdapter extends BaseRecyclerAdapter<Address> implements View.OnClickListener {

	/**
	 * Position of the default address; -1 when none is.
	 */
	private int checkPosition = -1;
	/**
	 * Null until set; while it is null, every tap is ignored.
	 */
	private onChangeListener onChangeListener;

	public interface onChangeListener {
		void onDefault(int pos);

		void onEdit(int pos);

		void onDelete(int pos);
	}

	public ReceiverAddressAdapter(Context context) {
		super(context);
	}

	public void setOnChangeListener(onChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	/**
	 * Replaces the addresses; the last one the server marks default gets the check.
	 */
	@Override
	public void resetItem(List<Address> items) {
		// Reset before the scan so that a list with no default leaves no row checked.
		checkPosition = -1;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if ("1".equals(items.get(i).getIs_default())) {
					checkPosition = i;
				}
			}
		}
		super.resetItem(items);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
		ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.activity_selectaddress_item, parent, false));
		// One handler serves every row and button; onClick tells the buttons apart by view id.
		holder.checkMaskBtn.setOnClickListener(this);
		holder.editBtn.setOnClickListener(this);
		holder.deleteBtn.setOnClickListener(this);
		holder.checkMaskBtn.setTag(holder);
		holder.editBtn.setTag(holder);
		holder.deleteBtn.setTag(holder);
		return holder;
	}

	@Override
	protected void onBindDefaultViewHolder(RecyclerView.ViewHolder baseHolder, Address item, int position) {
		ViewHolder holder = (ViewHolder) baseHolder;
		holder.nameText.setText(item.getUser_name());
		holder.phoneText.setText(item.getMobile());
		// The parts are joined with no separator, so the province runs straight into the city.
		holder.addressText.setText(item.getProvince() + item.getCity() + item.getBlock() + item.getAddress());
		// Set on every bind so a reused holder clears a check it showed for another row.
		holder.defaultRadioBtn.setChecked(position == checkPosition);
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// getAdapterPosition is negative (NO_POSITION) while the row has no place in the data, for
		// example during removal; such taps are dropped.
		int position = holder.getAdapterPosition();
		if (position < 0 || onChangeListener == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.view_selectAddress_item_checkMask) {
			// The check moves at once; the screen reloads the list if the server refuses.
			if (position != checkPosition) {
				// The old position is kept so its radio can be redrawn unchecked; -1 means no row
				// was checked, so there is nothing to redraw.
				int old = checkPosition;
				checkPosition = position;
				if (old >= 0) {
					notifyItemChanged(old);
				}
				notifyItemChanged(position);
				// The listener is told after the redraw, and gets the new position.
				onChangeListener.onDefault(position);
			}
		} else if (id == R.id.textView_selectAddress_item_edit) {
			onChangeListener.onEdit(position);
		} else if (id == R.id.textView_selectAddress_item_delete) {
			onChangeListener.onDelete(position);
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		TextView phoneText;
		TextView addressText;
		RadioButton defaultRadioBtn;
		View checkMaskBtn;
		TextView editBtn;
		TextView deleteBtn;

		ViewHolder(View view) {
			super(view);
			nameText = (TextView) view.findViewById(R.id.textView_selectAddress_item_name);
			phoneText = (TextView) view.findViewById(R.id.textView_selectAddress_item_phone);
			addressText = (TextView) view.findViewById(R.id.textView_selectAddress_item_address);
			defaultRadioBtn = (RadioButton) view.findViewById(R.id.radioButton_selectAddress_item_defaultCheck);
			checkMaskBtn = view.findViewById(R.id.view_selectAddress_item_checkMask);
			editBtn = (TextView) view.findViewById(R.id.textView_selectAddress_item_edit);
			deleteBtn = (TextView) view.findViewById(R.id.textView_selectAddress_item_delete);
		}
	}
}
