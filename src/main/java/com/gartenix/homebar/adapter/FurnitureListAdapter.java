/*
 * Shows a theme's articles as rows, each holding a nested ListView of its goods driven by a
 * ShoppingGoodsAdapter and a box that checks them all. The checked state lives on each
 * ThemeDetialGood, so the article box, the nested adapters and the page-wide
 * setAllChooseOrUnchoose all read and write the same flags. After any change made from a row, the
 * article's box is brought back in line and the AllChooseListener learns whether every good of
 * every article is now checked.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.base.BaseRecyclerAdapter;
import com.gartenix.homebar.model.ThemeArticleListItem;
import com.gartenix.homebar.model.ThemeDetialGood;
import com.jalvenex.homebar.R;

/**
 * The furniture list of a theme: one row per article with its goods below it and a box that
 * checks all of them.
 */
public class FurnitureListAdapter extends BaseRecyclerAdapter<ThemeArticleListItem> {

	public interface AllChooseListener {
		/**
		 * Called when a check changes, telling whether every good of every article is checked.
		 */
		void allChoose(boolean isAll);
	}

	/**
	 * Handed to every nested goods adapter so that quantity changes reach the screen.
	 */
	private final ShoppingGoodsAdapter.OnNumChangeCallBack numChangeCallBack;
	private AllChooseListener allChooseListener;

	public FurnitureListAdapter(Context context, ShoppingGoodsAdapter.OnNumChangeCallBack numChangeCallBack) {
		super(context);
		this.numChangeCallBack = numChangeCallBack;
	}

	public void setAllChooseListener(AllChooseListener allChooseListener) {
		this.allChooseListener = allChooseListener;
	}

	/**
	 * Checks or unchecks every good of every article.
	 */
	public void setAllChooseOrUnchoose(boolean isChoose) {
		// Only sets the flags and rebinds; the AllChooseListener is not called from here.
		for (ThemeArticleListItem item : mItems) {
			for (ThemeDetialGood good : item.getGoods_list()) {
				good.setChecked(isChoose);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * True when there are no articles or no goods at all, since then nothing fails the check.
	 */
	private boolean isAllChoose() {
		for (ThemeArticleListItem item : mItems) {
			for (ThemeDetialGood good : item.getGoods_list()) {
				if (!good.isChecked()) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
		return new ViewHolder(mInflater.inflate(R.layout.item_shopp_goods, parent, false));
	}

	@Override
	protected void onBindDefaultViewHolder(RecyclerView.ViewHolder baseHolder, ThemeArticleListItem item, int position) {
		final ViewHolder holder = (ViewHolder) baseHolder;
		holder.titleText.setText(item.getTitle());
		// A new goods adapter is made on every bind and stored on the holder, so the box's click
		// handler always works on the adapter now shown.
		final ShoppingGoodsAdapter goodsAdapter = new ShoppingGoodsAdapter(mContext, item.getGoods_list(),
				numChangeCallBack, new ShoppingGoodsAdapter.OnCheckChangeCallBack() {
			@Override
			public void onCheckChange() {
				// Brings this article's box in line after a single good is checked or unchecked.
				holder.allCheck.setChecked(holder.goodsAdapter.isAllChecked());
				if (allChooseListener != null) {
					allChooseListener.allChoose(isAllChoose());
				}
			}
		});
		holder.goodsAdapter = goodsAdapter;
		holder.goodsList.setAdapter(goodsAdapter);
		holder.allCheck.setChecked(goodsAdapter.isAllChecked());
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView titleText;
		CheckBox allCheck;
		ListView goodsList;
		ShoppingGoodsAdapter goodsAdapter;

		ViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.tv_from);
			allCheck = (CheckBox) itemView.findViewById(R.id.checkbox_choose_all);
			goodsList = (ListView) itemView.findViewById(R.id.lv_goods);
			allCheck.setOnClickListener(this);
		}

		/**
		 * The article's box checks or unchecks all of its goods.
		 */
		@Override
		public void onClick(View v) {
			// getAdapterPosition gives -1 when the holder no longer maps to an item, and the click
			// is ignored then.
			int position = getAdapterPosition();
			if (position < 0) {
				return;
			}
			for (ThemeDetialGood good : getItem(position).getGoods_list()) {
				// Copies the box's new state, which the CheckBox has already toggled before
				// onClick runs.
				good.setChecked(allCheck.isChecked());
			}
			goodsAdapter.notifyDataSetChanged();
			if (allChooseListener != null) {
				allChooseListener.allChoose(isAllChoose());
			}
		}
	}
}
