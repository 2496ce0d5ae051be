/*
 * Fills the theme detail header from a ThemeDetial: price, name, a tag line of room titles, design
 * style, collect and click counts, and applicable area. One StringBuilder is cleared and reused
 * for each composed text.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.text.TextUtils;
import android.view.View;

import com.gartenix.homebar.model.ThemeArticleListItem;
import com.gartenix.homebar.model.ThemeDetial;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.List;

public class HeaderType extends SimpleRecyclerType<ThemeDetial>
{
    public HeaderType()
    {
        super(R.layout.activity_theme_detail_header);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, ThemeDetial themeDetial)
    {
        String money = themeDetial.getMoney();
        if (!TextUtils.isEmpty(money))
        {
            holder.setText(R.id.textView_theme_detail_header_money, "￥" + money);
        }
        else
        {
            holder.setText(R.id.textView_theme_detail_header_money, "");
        }

        holder.setText(R.id.textView_theme_detail_header_name, themeDetial.getName());

        //显示所有的房间列表
        StringBuilder builder = new StringBuilder();
        builder.delete(0, builder.length());

        List<ThemeArticleListItem> article_list = themeDetial.getArticle_list();
        // A null article list counts as empty, so the room-type line is blank instead of failing.
        int length = article_list != null ? article_list.size() : 0;
        for (int i = 0; i < length; i++)
        {
            // Each title becomes a tag followed by two tabs: titles A and B give "#A\t\t#B\t\t".
            builder.append("#").append(article_list.get(i).getTitle()).append("\t\t");
        }
        holder.setText(R.id.textView_theme_detail_header_roomTypes, builder.toString());

        //设计风格
        if (!TextUtils.isEmpty(themeDetial.getDesign_type()))
        {
            // The style view is made visible only in this branch, when a design type is present.
            holder.getViewById(R.id.textView_theme_detail_header_style).setVisibility(View.VISIBLE);
            holder.setText(R.id.textView_theme_detail_header_style, themeDetial.getDesign_type());
        }

        builder.delete(0, builder.length());
        holder.setText(R.id.textView_theme_detail_header_clollect, themeDetial.getCollect_count());
        holder.setText(R.id.textView_theme_detail_header_click, themeDetial.getClick_count());

        builder.delete(0, builder.length());
        // A missing area falls back to "0", so the label reads "适用面积：0" rather than ending with
        // nothing.
        String area = !TextUtils.isEmpty(themeDetial.getArea()) ? themeDetial.getArea() : "0";
        builder.append("适用面积：").append(area);
        holder.setText(R.id.textView_theme_detail_header_area, builder.toString());
    }
}
