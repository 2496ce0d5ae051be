/*
 * Binds goods items for a strip: the goods name, a price prefixed with a yen sign, and a thumbnail
 * loaded through ImageUtil.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.widget.ImageView;

import com.gartenix.homebar.model.ThemeDetialGood;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.Collection;

public class GoodsAdapter extends SimpleRecyclerAdapter<ThemeDetialGood>
{
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);

    public GoodsAdapter()
    {
        super(R.layout.activity_theme_detail_goods_item);
    }

    /**
     * Starts the adapter with the given goods already loaded, using the same item layout as the
     * empty constructor.
     */
    public GoodsAdapter(Collection<ThemeDetialGood> items)
    {
        super(R.layout.activity_theme_detail_goods_item, items);
    }

    public void setImageTools(LoadImageTools imageTools)
    {
        this.imageTools = imageTools;
    }

    @Override
    protected void bindViewData(SimpleRecyclerViewHolder holder, int position, ThemeDetialGood data, int type)
    {
        holder.setText(R.id.textView_theme_detail_goods_item_title, data.getGoods_name());

        // The price string is parsed as a double and shown only when it is positive. A real price
        // of "0" or "0.00" leaves the price text empty instead of showing a zero price.
        if (Double.valueOf(data.getRealPrice()) > 0)
            holder.setText(R.id.textView_theme_detail_goods_item_money, "￥" + data.getRealPrice());
        else
            holder.setText(R.id.textView_theme_detail_goods_item_money, "");
        ImageView imageView = holder.getViewById(R.id.imageView_theme_detail_goods_item_img);

        ImageUtil.loadImage(getContext(), imageView, data.getGoods_thumb());
    }
}
