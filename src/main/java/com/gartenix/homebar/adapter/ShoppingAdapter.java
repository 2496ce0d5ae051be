/*
 * Binds the goods of one cart group: name, size, a line price of unit price times quantity,
 * quantity, thumbnail and a selection checkbox, and a tap on the image opens
 * ProductDetailActivity. The decrease and increase buttons change the quantity in the model and in
 * the row's text directly, then tell OnCartListener, and the quantity never goes below 1. Checkbox
 * changes write the selection into the model and notify OnCartListener. They then report through
 * OnTitleCheckListener whether every good is now selected, which the group header uses for its own
 * checkbox.
 */
package com.gartenix.homebar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.model.ShoppingCartOder;
import com.gartenix.homebar.ui.ProductDetailActivity;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreAdapter;
import core.mate.adapter.SimpleViewHolder;

import java.text.DecimalFormat;

public class ShoppingAdapter extends CoreAdapter<ShoppingCartOder> implements
		View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private OnCartListener onCartListener;
	/**
	 * Prices always show two decimals, e.g. 37.5 is shown as 37.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private final LoadImageTools imageTools = new LoadImageTools(
			R.drawable.image_empty);
	private OnTitleCheckListener onTitleCheckListener;//监听全选锲块


	public ShoppingAdapter(OnCartListener onCartListener,OnTitleCheckListener OnTitleCheckListener) {
		this.onCartListener = onCartListener;
		this.onTitleCheckListener = OnTitleCheckListener;
	}

	@Override
	protected SimpleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.activity_shoppingcart_item, parent, false);
		SimpleViewHolder viewHolder = new SimpleViewHolder(view);
		viewHolder.setOnClickListener(R.id.button_shoppingcart_item_decrease, this);
		viewHolder.setOnClickListener(R.id.button_shoppingcart_item_increase, this);
		CheckBox checkBox = (CheckBox) viewHolder.getViewById(R.id.check_shoppingCart_item_oder);
		// The holder is stored on the checkbox so onCheckedChanged can find the row's current
		// position.
		checkBox.setTag(viewHolder);
		checkBox.setOnCheckedChangeListener(this);
		return viewHolder;
	}

	@Override
	protected void bindViewData(SimpleViewHolder holder, int position, final ShoppingCartOder data, int viewType) {
		holder.setText(R.id.tv_shoppingCart_item_good_name, data.getGoods_name());
		holder.setText(R.id.textView_shoppingcart_item_size, "规格：" + data.getGood_size());
		// Example: a unit price of 12.5 and a quantity of 3 show ¥37.50.
		double price = data.getGoods_price()* data.getGoodsNumber();
		holder.setText(R.id.tv_shoppingCart_item_good_price, "¥" + df.format(price));
		holder.setText(R.id.tv_shoppingCart_item_good_number, data.getGoods_number());
		ImageView imgView = (ImageView) holder.getViewById(R.id.iv_shoppingCart_item_goods);
		imageTools.setLoadImage(data.getGoods_thumb(), imgView);
		CheckBox checkable = (CheckBox) holder.getViewById(R.id.check_shoppingCart_item_oder);
		// setChecked fires onCheckedChanged when the state differs from the recycled view's, so
		// binding can also notify both listeners.
		checkable.setChecked(data.isSelected());

		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductDetailActivity.start(getContext(),data.getGoods_id());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (onCartListener != null) {
			int id = v.getId();
			// Relies on the clicked view's tag holding its SimpleViewHolder, and reads the
			// position at click time so it matches the row as it is now.
			SimpleViewHolder holder = (SimpleViewHolder) v.getTag();
			ShoppingCartOder oder = getItem(holder.getPosition());
			if (id == R.id.frameLayout_shoppingCart_item) {
				onCartListener.onPaymentClick(oder);
			} else if (id == R.id.check_shoppingCart_item_oder) {
				CheckBox checkable = (CheckBox) holder.getViewById(R.id.check_shoppingCart_item_oder);
				boolean isChecked = checkable.isChecked();
				getItem(holder.getPosition()).setSelected(isChecked);
				onCartListener.onOrderCheckedChanged(isChecked);
			} else if (id == R.id.button_shoppingcart_item_decrease) {
				// At 1 nothing changes, so the listener, which takes one unit off the total, is not told.
				if (oder.getGoodsNumber() > 1) {
					decreaseOrIncrease(holder, oder.getGoodsNumber(), true);
					onCartListener.onDecreaseGoods(oder);
				}
			} else if (id == R.id.button_shoppingcart_item_increase) {
				decreaseOrIncrease(holder, oder.getGoodsNumber(), false);
				onCartListener.onIncreaseGoods(oder);
			}
		}
	}

	private void decreaseOrIncrease(SimpleViewHolder holder, int num, boolean isDecrease) {
		TextView tvNum = (TextView) holder.getViewById(R.id.tv_shoppingCart_item_good_number);
		if (isDecrease) {
			// The quantity is clamped at 1 here as well, so a decrease from 1 leaves it unchanged.
			if (num > 1)
				num--;
		} else {
			num++;
		}
		// The quantity is stored as a string, and the line price is recomputed from the new count,
		// e.g. 2 × 9.99 gives ¥19.98.
		getItem(holder.getPosition()).setGoods_number(num + "");
		double goods_price = getItem(holder.getPosition()).getGoods_price();
		tvNum.setText(num + "");
		holder.setText(R.id.tv_shoppingCart_item_good_price, "¥" + df.format(num * goods_price));
	}


	public void selectAll(boolean isSelected) {
		int count = getCount();
		// Counts down from the last index; an empty list skips the loop.
		while (--count >= 0) {
			getItem(count).setSelected(isSelected);
		}
		notifyDataSetChanged();
		if (onCartListener != null) {
			// Passes true whatever isSelected was.
			onCartListener.onOrderCheckedChanged(true);
		}
	}

	/**
	 * An empty list counts as all selected, since no good fails the check.
	 */
	public boolean isAllSelected() {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			if (!getItem(i).isSelected()) {
				return false;
			}
		}
		return true;
	}

	public void setOnCartListener(OnCartListener onCartListener) {
		this.onCartListener = onCartListener;
	}

	public interface OnCartListener {

		void onDecreaseGoods(ShoppingCartOder oder);

		void onIncreaseGoods(ShoppingCartOder oder);

		void onPaymentClick(ShoppingCartOder oder);

		void onOrderCheckedChanged(boolean isChecked);
	}

	public interface OnTitleCheckListener{
		void onTitleCheckChange(boolean allChoose);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SimpleViewHolder holder = (SimpleViewHolder) buttonView.getTag();
		getItem(holder.getPosition()).setSelected(isChecked);
		if (onCartListener != null) {
			onCartListener.onOrderCheckedChanged(isChecked);
		}
		// Called without a null check, so the title listener passed to the constructor must not be
		// null.
		onTitleCheckListener.onTitleCheckChange(isAllSelected());
	}

}
