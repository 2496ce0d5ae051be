/*
 * Shows a list of goods as square cells, each a quarter of the screen width less a 39dp margin,
 * and loads each thumbnail through LoadImageTools. A good whose state is 1 shows its close icon
 * and background overlay. Tapping the image flips the state between 1 and 0 in the model and
 * updates those two views at once, so a later rebind shows the same choice. The context must be an
 * Activity, because the screen width comes from its window manager.
 */
package com.gartenix.homebar.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartenix.homebar.model.RelateGoods;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import java.util.List;

public class RelateGoodsAdapter extends BaseAdapter {
	List<RelateGoods> goods;
	Context context;
	LayoutInflater layoutInflater;
	private LoadImageTools imageTools = new LoadImageTools(
			R.drawable.image_empty, R.drawable.image_empty);
	String work_id;

	public RelateGoodsAdapter(Context context, List<RelateGoods> goods) {
		this.context = context;
		this.goods = goods;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public RelateGoods getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates and caches its four views; a recycled row reuses the holder
		// stored in its tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.publish_goods_item,
					parent, false);
			holder.iv_close = (ImageView) convertView
					.findViewById(R.id.iv_close);
			holder.iv_goods = (ImageView) convertView
					.findViewById(R.id.iv_goods);
			holder.rl_root = (RelativeLayout) convertView
					.findViewById(R.id.rl_root);
			holder.iv_goods_bg = (ImageView)convertView
					.findViewById(R.id.iv_goods_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder finalHolder = holder;
		ViewGroup.LayoutParams lp = holder.rl_root.getLayoutParams();
		// Example: a screen 1080px wide at density 3 gives dip2px 117, so each side is (1080 -
		// 117) / 4 = 240px.
		lp.width = (getScreenWidth() - dip2px(context, 30 + 9)) / 4;
		lp.height = lp.width;
		holder.rl_root.setLayoutParams(lp);
		ViewGroup.LayoutParams goodsLp = holder.iv_goods.getLayoutParams();
		goodsLp.width = lp.width;
		goodsLp.height = lp.height;
		ViewGroup.LayoutParams bgLp = holder.iv_goods_bg.getLayoutParams();
		bgLp.width = lp.width;
		bgLp.height = lp.height;
		// State is applied again on every bind, because a recycled row would otherwise still show
		// the overlay of its previous good.
		if (goods.get(position).getState() == 1) {
			holder.iv_close.setVisibility(View.VISIBLE);
			holder.iv_goods_bg.setVisibility(View.VISIBLE);
		} else {
			holder.iv_close.setVisibility(View.GONE);
			holder.iv_goods_bg.setVisibility(View.GONE);
		}
		imageTools.setLoadImage(goods.get(position).getGoods_thumb(), holder.iv_goods);
		// A new listener is set on each bind, so the captured position matches the good now shown
		// in this row.
		holder.iv_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goods.get(position).getState() == 1) {
					goods.get(position).setState(0);
					finalHolder.iv_close.setVisibility(View.GONE);
					finalHolder.iv_goods_bg.setVisibility(View.GONE);
				} else {
					goods.get(position).setState(1);
					finalHolder.iv_close.setVisibility(View.VISIBLE);
					finalHolder.iv_goods_bg.setVisibility(View.VISIBLE);
				}
			}
		});
		return convertView;
	}

	private int getScreenWidth() {
		// Casting the context throws ClassCastException if the adapter was built with a context
		// that is not an Activity.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	class ViewHolder {
		RelativeLayout rl_root;
		ImageView iv_goods;
		ImageView iv_close;
		ImageView iv_goods_bg;
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 39dp at
		// density 2.75 gives 107.75, which becomes 107.
		return (int) (dpValue * scale + 0.5f);
	}
}
