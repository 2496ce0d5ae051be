/*
 * Binds each GoodsComment to a comment row: a rounded avatar with a default image, the buyer's
 * name, the star rating, the add date as yyyy-MM-dd, an optional color and size line, and the
 * comment text.
 */
package com.gartenix.homebar.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.gartenix.homebar.model.GoodsComment;
import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;
import core.mate.util.TimeUtil;

/**
 * 商品评价的适配器
 * <p>
 * One row per comment: the buyer's avatar and name, the rating, the date, the variant bought and
 * the text.
 */
public class CommentAdapter extends SimpleAdapter<GoodsComment> {

    public CommentAdapter() {
        super(R.layout.item_goods_comment);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<GoodsComment> holder, int position, GoodsComment data, int viewType) {
        ImageView avatarView = holder.getViewById(R.id.imageView_comment_item_avatar);
        // A radius of 20 rounds the avatar, and default_user_avatar is the fallback image handed
        // to the loader.
        ImageUtil.loadRoundImage(avatarView.getContext(), avatarView, data.getUser_thumb(), R.drawable.default_user_avatar, 20);
        holder.setText(R.id.textView_comment_item_name, data.getUser_name());
        RatingBar ratingBar = holder.getViewById(R.id.ratingBar_comment_item);
        ratingBar.setRating(data.getComment_rank());
        // add_time is in seconds.
        holder.setText(R.id.textView_comment_item_time, TimeUtil.format(data.getAdd_time() * 1000L, "yyyy-MM-dd"));
        // Each part is added only when it is non-empty; with color alone the line keeps two
        // trailing spaces, which trim removes before it is shown.
        StringBuilder attr = new StringBuilder();
        if (!TextUtils.isEmpty(data.getGood_color())) {
            attr.append("颜色：").append(data.getGood_color()).append("  ");
        }
        if (!TextUtils.isEmpty(data.getGood_size())) {
            attr.append("规格：").append(data.getGood_size());
        }
        // Hidden when neither color nor size is set, so no blank line is left in the row.
        holder.setVisible(R.id.textView_comment_item_attr, attr.length() > 0);
        holder.setText(R.id.textView_comment_item_attr, attr.toString().trim());
        holder.setText(R.id.textView_comment_item_content, data.getContent());
    }
}
