/*
 * Lists collected goods as cover, name and price rows over a list it either owns or is given.
 * display, clear and remove change that list in place and then notify the list view. Row views are
 * reused through a ViewHolder stored as each view's tag.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏商品的适配器
 * <p>
 * Built on a caller's list it shows that list itself; built empty, display fills it.
 */
public class CollectionGoodAdapter extends BaseAdapter {

	private Context context;
	private List<Goods> list;
	/**
	 * One loader serves every row, with image_empty as its image when there is none to show.
	 */
	private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);

	public CollectionGoodAdapter() {
		// Built this way there is no context, so getView inflates rows from the parent's context.
		this(null, new ArrayList<Goods>());
	}

	public CollectionGoodAdapter(Context context, List<Goods> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the goods; null empties the list.
	 */
	public void display(List<Goods> goods) {
		// The list object is cleared in place, so a list handed to the constructor is emptied as
		// well.
		list.clear();
		if (goods != null) {
			list.addAll(goods);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Goods getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context != null ? context : parent.getContext(), R.layout.collection_goods_item, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) view.findViewById(R.id.collection_goods_cover);
			holder.name = (TextView) view.findViewById(R.id.collection_goods_name);
			holder.price = (TextView) view.findViewById(R.id.collection_goods_price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Goods goods = getItem(position);
		holder.name.setText(goods.getGoods_name());
		// The real price gets a yen sign in front, e.g. 99 shows as ￥99.
		holder.price.setText("￥" + goods.getRealPrice());
		imageTools.setLoadImage(goods.getGoods_thumb(), holder.cover);
		return view;
	}

	class ViewHolder {
		ImageView cover;
		TextView name;
		TextView price;
	}
}
