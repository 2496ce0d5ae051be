/*
 * Binds one goods entry of an order: its name, size, price, quantity and thumbnail. The image
 * loader is normally supplied by the caller, and if it is missing one is created on the first
 * bind.
 */
package com.gartenix.homebar.adapter.order;

import android.widget.ImageView;

import com.gartenix.homebar.model.NewOrderGoods;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

public class OrderGoodsAdapter extends SimpleAdapter<NewOrderGoods> {
	private LoadImageTools imageTools;

	public OrderGoodsAdapter setImageTools(LoadImageTools imageTools){
		this.imageTools=imageTools;
		return this;
	}
	public OrderGoodsAdapter() {
		super(R.layout.order_goods_item);
	}

	@Override
	protected void bindViewData(SimpleViewHolder holder, int position, NewOrderGoods goods, int count) {
		holder.setText(R.id.textView_order_goods_title, goods.getGoods_name());
		holder.setText(R.id.textView_order_goods_sub,"规格："+ goods.getGood_size());
		holder.setText(R.id.textView_order_goods_price, "￥" + goods.getGoods_price());
		holder.setText(R.id.textView_order_goods_count, "x" + goods.getGoods_number());
		ImageView coverImg=(ImageView)holder.getViewById(R.id.imageView_order_goods_cover);
		// This covers the adapter being used without setImageTools; the loader created here is
		// then kept for later binds.
		if(imageTools==null){
			imageTools=new LoadImageTools(R.drawable.image_empty);
		}
		imageTools.setLoadImage(goods.getGoods_thumb(),coverImg);
	}
}
