/*
 * Shows cart goods grouped into rows, each row holding a SwipeMenuListView backed by its own
 * ShoppingAdapter, which is built on every bind from the group's goods. Each group's select-all
 * checkbox is tagged with that inner adapter, so onClick can select or clear all of its goods. The
 * inner adapter's title callback keeps the checkbox in step when single goods change. Swiping a
 * good reveals a delete icon; deleting reports the rec id to DeleteGoodsListener, drops the good
 * from the group, and drops the group once it is empty. The cart listener is called here without a
 * null check, so setOnCartListener must come before the user can tap select-all or delete.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.homebar.adapter.base.BaseRecyclerAdapter;
import com.gartenix.homebar.model.ShoppingCartOder;
import com.gartenix.homebar.model.ShoppingGoods;
import com.gartenix.openapi.utils.TextUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvenex.homebar.R;

import java.util.List;

public class ShoppAdater extends BaseRecyclerAdapter<ShoppingGoods> implements
		View.OnClickListener {
	private ShoppingAdapter.OnCartListener onCartListener;
	DeleteGoodsListener deleteGoodsListener;
	/**
	 * Builds one delete item whose width matches the delete icon's bitmap width, so the swipe
	 * reveals exactly the icon.
	 */
	SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.collection_delete);
			// set item width
			deleteItem.setWidth(bitmap.getWidth());
			// set a icon
			deleteItem.setIcon(R.drawable.collection_delete);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};

	public ShoppAdater(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.checkbox_choose_all) {
			// The tag is the group's ShoppingAdapter, set in onBindDefaultViewHolder.
			ShoppingAdapter adapter = (ShoppingAdapter) v.getTag();
			adapter.selectAll(((CheckBox) v).isChecked());
			onCartListener.onOrderCheckedChanged(((CheckBox) v).isChecked());
		}
	}

	@Override
	protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {

		View view = mInflater.inflate(R.layout.item_shopp_goods, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.lvGoods.setMenuCreator(swipeMenuCreator);
		return holder;
	}

	@Override
	protected void onBindDefaultViewHolder(RecyclerView.ViewHolder oldholder, final ShoppingGoods item, final int position) {
		final ViewHolder holder = (ViewHolder) oldholder;
		if (!TextUtil.isEmpty(item.getDesigner())){
			holder.llTitle.setVisibility(View.VISIBLE);
			// This work name is blanked in the model itself, so the label reads only "来自 "
			// followed by the designer.
			if (item.getWork_name().equals("遇见空间")){
				item.setWork_name("");
			}
			holder.tvName.setText("来自" + item.getWork_name() + " " + item.getDesigner());
		}else {
			holder.llTitle.setVisibility(View.GONE);
		}
		final ShoppingAdapter adapter = new ShoppingAdapter(onCartListener, new ShoppingAdapter.OnTitleCheckListener() {
			@Override
			public void onTitleCheckChange(boolean allChoose) {
				holder.cbAllCheck.setChecked(allChoose);
			}
		});
		holder.lvGoods.setAdapter(adapter);
		adapter.display(item.getGoods());
		holder.cbAllCheck.setTag(adapter);
		holder.lvGoods.setTag(item);
		holder.lvGoods.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Order matters: the rec id is read before the good is removed from the inner
				// adapter.
				deleteGoodsListener.ondeleteGoods(((ShoppingCartOder)adapter.getItem(position)).getRec_id());
				adapter.remove(position);
				// Finds this group by identity and removes the same index from its goods list.
				for (int i = 0; i < getCount(); i++) {
					if (getItem(i) == item){
						getItem(i).getGoods().remove(position);
						break;
					}
				}
				if (adapter.getCount() == 0){
					removeItem(item);
				}
				onCartListener.onOrderCheckedChanged(true);
				// Returning false lets SwipeMenuListView close the menu after the click.
				return false;
			}
		});
		// Syncs the group checkbox with its goods, which may already all be selected from an
		// earlier choice.
		holder.cbAllCheck.setChecked(adapter.isAllSelected());
	}

	public void setOnCartListener(ShoppingAdapter.OnCartListener onCartListener) {
		this.onCartListener = onCartListener;
	}

	public void setAllSelectedOrNo(boolean selectedOrNo) {
		for (int i = 0; i < getCount(); i++) {
			List<ShoppingCartOder> shoppingCartOders = getItem(i).getGoods();
			for (int j = 0; j < shoppingCartOders.size(); j++) {
				ShoppingCartOder shoppingCartOder = shoppingCartOders.get(j);
				shoppingCartOder.setSelected(selectedOrNo);

			}

		}
		// Rebinding every row rebuilds the inner adapters and resets each group checkbox from
		// isAllSelected.
		notifyDataSetChanged();
	}


	class ViewHolder extends RecyclerView.ViewHolder {

		public SwipeMenuListView lvGoods;
		public TextView tvName;
		public LinearLayout llTitle;
		public CheckBox cbAllCheck;

		public ViewHolder(View itemView) {
			super(itemView);

			lvGoods = (SwipeMenuListView) itemView.findViewById(R.id.lv_goods);
			cbAllCheck = (CheckBox) itemView.findViewById(R.id.checkbox_choose_all);
			tvName = (TextView) itemView.findViewById(R.id.tv_from);
			llTitle = (LinearLayout) itemView.findViewById(R.id.ll_title);
			cbAllCheck.setOnClickListener(ShoppAdater.this);
		}

	}

	/**
	 * Example: selected rec ids 12 and 34 give "12,34,", and the trailing comma is cut to leave
	 * "12,34"; with nothing selected the result is empty.
	 */
	public String getCheckedRecIds() {
		String goodsId = "";
		List<ShoppingCartOder> goods;
		for (int x = 0; x < getItemCount(); x++) {
			goods = getItem(x).getGoods();
			for (int j = 0; j < goods.size() ; j++){
				if (goods.get(j).isSelected()) {
					goodsId = goodsId + goods.get(j).getRec_id() + ",";
				}
			}
		}
		if (!TextUtils.isEmpty(goodsId)) {
			goodsId = goodsId.substring(0, goodsId.length() - 1);
		}
		return goodsId;
	}
	//删除商品监听器
	public interface DeleteGoodsListener{
		void ondeleteGoods(String recId);
	}

	public void setdeleteGoodsListener(DeleteGoodsListener deleteGoodsListener){
		this.deleteGoodsListener = deleteGoodsListener;
	}

}
