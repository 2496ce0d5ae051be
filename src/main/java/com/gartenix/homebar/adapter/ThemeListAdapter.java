/*
 * Binds ThemeItem entries into theme_content_item rows, filling in the name, description, price,
 * collect and click counts, area text and a width-fitted thumbnail. Row taps are routed to an
 * optional ItemClickListener. The designer-only badge and the style label show only under the
 * conditions checked in bindViewData.
 */
package com.gartenix.homebar.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gartenix.homebar.model.ThemeItem;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.Collection;

/*
 * @Description:该Adapter为主题设计列表提供数据绑定
 * */
public class ThemeListAdapter extends SimpleRecyclerAdapter<ThemeItem> {

	// 图片加载工具类
	private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);

	public ThemeListAdapter(Collection<ThemeItem> items) {
		super(R.layout.theme_content_item, items);
	}

	@Override
	protected void bindViewData(SimpleRecyclerViewHolder holder, int position, final ThemeItem data, int viewType) {
		holder.setText(R.id.theme_item_title, data.getName());  // 主题名称
		holder.setText(R.id.theme_work_desc, data.getTheme_desc());
		// A missing or empty money value is shown as "￥0" rather than the currency sign alone.
		holder.setText(R.id.textView_theme_content_item_money,
				"￥"+(!TextUtils.isEmpty(data.getMoney())?data.getMoney():"0"));
		holder.setText(R.id.theme_item_collection_num, data.getCollect_count());
		holder.setText(R.id.theme_item_looks_num, data.getClick_count());
		// The designer badge shows only when a user is logged in, that user is a designer type,
		// and the theme's just_designer value equals "1"; each other branch hides it.
		if (ConfigHelper.isUserLogin()) {
			if (ConfigHelper.getUserLogin().isDesignerType()) {
				holder.getViewById(R.id.iv_label_designer_see).setVisibility("1".equals(data.getJust_designer()) ? View.VISIBLE : View.GONE);
			} else {
				holder.getViewById(R.id.iv_label_designer_see).setVisibility(View.GONE);
			}
		} else {
			holder.getViewById(R.id.iv_label_designer_see).setVisibility(View.GONE);
		}
		// The style label shows only for themes that have a design type and is hidden otherwise.
		if (!TextUtils.isEmpty(data.getDesign_type())) {
			holder.getViewById(R.id.tv_theme_style).setVisibility(View.VISIBLE);//风格
			holder.setText(R.id.tv_theme_style, data.getDesign_type());
		} else {
			holder.getViewById(R.id.tv_theme_style).setVisibility(View.GONE);
		}

		ImageView imageView = (ImageView) holder.getViewById(R.id.theme_item_image);
		// The image neither takes focus nor handles clicks, so it does not hold them back from the
		// row.
		imageView.setFocusable(false);
		imageView.setFocusableInTouchMode(false);
		imageView.setClickable(false);
		ImageUtil.loadFitWidth(getContext(), imageView, data.getThumb(), R.drawable.on_load_brand);

		holder.setText(R.id.tv_theme_item_info, "适用于"+data.getArea());

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored when no listener is set. The listener receives the ThemeItem
				// captured when this row was bound.
				if (itemClickListener != null)
					itemClickListener.onItemClick(data);
			}
		});
	}

	private ItemClickListener itemClickListener;

	public interface ItemClickListener {
		void onItemClick(ThemeItem data);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
