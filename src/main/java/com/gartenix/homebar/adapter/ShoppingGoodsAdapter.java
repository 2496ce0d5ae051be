/*
 * Shows the goods of one theme as cart-style rows, where the user can tick each good and change
 * its quantity. getRealView binds a recycled row to the good at its position and tags the check
 * box and both buttons with that good. onClick reads the tag back, writes the new check state or
 * quantity onto the good, then tells the owner through the matching callback. The good objects are
 * the shared state: isAllChecked and the owner read the same flags and numbers that the clicks
 * write.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.base.BaseListAdapter;
import com.gartenix.homebar.model.ThemeDetialGood;
import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;

import java.util.List;

/**
 * The goods of one theme article in the furniture list: each row can be checked for buying and its
 * quantity changed; the check state and quantity are kept on the good itself.
 */
public class ShoppingGoodsAdapter extends BaseListAdapter<ThemeDetialGood> implements View.OnClickListener {

	public interface OnNumChangeCallBack {
		void onNumChange();
	}

	public interface OnCheckChangeCallBack {
		void onCheckChange();
	}

	/**
	 * Either callback may be null; onClick then only updates the good.
	 */
	private final OnNumChangeCallBack numChangeCallBack;
	private final OnCheckChangeCallBack checkChangeCallBack;

	public ShoppingGoodsAdapter(Context context, List<ThemeDetialGood> goods,
								OnNumChangeCallBack numChangeCallBack, OnCheckChangeCallBack checkChangeCallBack) {
		super(context, goods);
		this.numChangeCallBack = numChangeCallBack;
		this.checkChangeCallBack = checkChangeCallBack;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_shoppingcart_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// A theme's goods carry no size, so the cart row's size line stays hidden.
			holder.sizeText.setVisibility(View.GONE);
			// The adapter is the one listener for every row, so it is set once when the row is
			// inflated, and the tags set below tell the rows apart.
			holder.checkBox.setOnClickListener(this);
			holder.decreaseBtn.setOnClickListener(this);
			holder.increaseBtn.setOnClickListener(this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThemeDetialGood good = getItem(position);
		// The tags are rewritten on every bind because a recycled row may now show another good;
		// without this, a click would change the good the row showed before.
		holder.checkBox.setTag(good);
		holder.decreaseBtn.setTag(good);
		holder.increaseBtn.setTag(good);
		holder.nameText.setText(good.getGoods_name());
		holder.priceText.setText("¥" + good.getShop_price());
		holder.numberText.setText(String.valueOf(good.getGoodsNumber()));
		holder.checkBox.setChecked(good.isChecked());
		ImageUtil.loadImage(mContext, holder.imageView, good.getGoods_thumb(), R.drawable.image_empty);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ThemeDetialGood good = (ThemeDetialGood) v.getTag();
		int id = v.getId();
		if (id == R.id.check_shoppingCart_item_oder) {
			// The check box has already toggled itself, so its new state is copied to the good and
			// no redraw is needed.
			good.setChecked(((CheckBox) v).isChecked());
			if (checkChangeCallBack != null) {
				checkChangeCallBack.onCheckChange();
			}
		} else if (id == R.id.button_shoppingcart_item_decrease) {
			// The quantity never goes below 1.
			if (good.getGoodsNumber() > 1) {
				good.setGoodsNumber(good.getGoodsNumber() - 1);
				notifyDataSetChanged();
				if (numChangeCallBack != null) {
					numChangeCallBack.onNumChange();
				}
			}
		} else if (id == R.id.button_shoppingcart_item_increase) {
			good.setGoodsNumber(good.getGoodsNumber() + 1);
			notifyDataSetChanged();
			if (numChangeCallBack != null) {
				numChangeCallBack.onNumChange();
			}
		}
	}

	/**
	 * True only if every good is ticked; an empty list gives true.
	 */
	public boolean isAllChecked() {
		for (ThemeDetialGood good : mItems) {
			if (!good.isChecked()) {
				return false;
			}
		}
		return true;
	}

	static class ViewHolder {
		CheckBox checkBox;
		ImageView imageView;
		TextView nameText;
		TextView sizeText;
		TextView priceText;
		TextView numberText;
		View decreaseBtn;
		View increaseBtn;

		ViewHolder(View view) {
			checkBox = (CheckBox) view.findViewById(R.id.check_shoppingCart_item_oder);
			imageView = (ImageView) view.findViewById(R.id.iv_shoppingCart_item_goods);
			nameText = (TextView) view.findViewById(R.id.tv_shoppingCart_item_good_name);
			sizeText = (TextView) view.findViewById(R.id.textView_shoppingcart_item_size);
			priceText = (TextView) view.findViewById(R.id.tv_shoppingCart_item_good_price);
			numberText = (TextView) view.findViewById(R.id.tv_shoppingCart_item_good_number);
			decreaseBtn = view.findViewById(R.id.button_shoppingcart_item_decrease);
			increaseBtn = view.findViewById(R.id.button_shoppingcart_item_increase);
		}
	}
}
