/*
 * Displays a theme article row with a room icon beside its title, an HTML description when one
 * exists, the first of its images, and a sideways list of related goods. A shadowed card spans the
 * rows from startPos to endPos, and each row's position picks which part of the card it draws.
 * Holder creation installs a dedicated GoodsAdapter, and binding fetches it back from the nested
 * list to show the article's goods.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.model.ThemeArticleListItem;
import com.gartenix.homebar.ui.ShowImgsActivity;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ContextUtil;
import core.mate.util.DataUtil;
import core.mate.util.ViewUtil;

public class PreviewArticalType extends SimpleRecyclerType<ThemeArticleListItem>
{
    private LoadImageTools imgTools = new LoadImageTools(R.drawable.image_empty);

    /**
     * Keys are room names used as article titles. A title with no entry falls back to the shared
     * default icon in getIcon.
     */
    private ArrayMap<String, Drawable> icons = new ArrayMap<>();
    private Drawable drawable;

    private int startPos;
    private int endPos;


    public void setGoodsListener(CoreRecyclerAdapter.OnItemClickListener goodsListener)
    {
        this.goodsListener = goodsListener;
    }

    /**
     * Applied to each new GoodsAdapter in onViewHolderCreated only, so setGoodsListener has to
     * come before holders exist. Already created holders are not updated.
     */
    private CoreRecyclerAdapter.OnItemClickListener goodsListener;

    public PreviewArticalType()
    {
        super(R.layout.activity_theme_detail_articale);
        drawable = ContextUtil.getDrawable(R.drawable.ic_theme_detail_default);

        icons.put("餐厅", ContextUtil.getDrawable(R.drawable.ic_theme_detail_restaurant));
        icons.put("儿童房", ContextUtil.getDrawable(R.drawable.ic_theme_detail_baby_room));
        icons.put("客厅", ContextUtil.getDrawable(R.drawable.ic_theme_detail_parlour));
        icons.put("书房", ContextUtil.getDrawable(R.drawable.ic_theme_detail_study));
        icons.put("卧室", ContextUtil.getDrawable(R.drawable.ic_theme_detail_liveing));
        icons.put("浴室", ContextUtil.getDrawable(R.drawable.ic_theme_detail_bath));
    }

    private Drawable getIcon(String name)
    {
        Drawable drawable = icons.get(name);
        if (drawable == null)
            drawable = this.drawable;
        return drawable;
    }

    public void setStartPos(int startPos)
    {
        this.startPos = startPos;
    }

    public void setEndPos(int endPos)
    {
        this.endPos = endPos;
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder holder)
    {
        super.onViewHolderCreated(holder);
        final RecyclerView recyclerView = holder.getViewById(R.id.recyclerView_theme_detail_item_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Leaves 10dp before the first goods item and 2dp before each later one, plus 2dp after
        // every item, giving 4dp between neighbours.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0)
                {
                    outRect.left = ViewUtil.dpToPx(10);
                }
                else
                {
                    outRect.left = ViewUtil.dpToPx(2);
                }
                outRect.right = ViewUtil.dpToPx(2);
            }
        });

        final GoodsAdapter adapter = new GoodsAdapter();
        // Collapses the goods list when there is nothing to show. Since only onChanged is handled,
        // this runs on full change notifications and not on ranged ones.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                super.onChanged();

                int visibility = adapter.isEmpty() ? View.GONE : View.VISIBLE;
                recyclerView.setVisibility(visibility);
            }
        });
        adapter.setOnItemClickListener(goodsListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, final ThemeArticleListItem data)
    {
        // Equal start and end positions give every row the one-piece card background, no matter
        // where the row is. For startPos 1 and endPos 3, row 1 takes the top piece, row 2 the
        // middle, row 3 the bottom, and any other row has its background cleared.
        if (endPos == startPos)
        {
            holder.setHolderBackgroundResource(R.drawable.bg_shadow_item);
        }
        else if (position == startPos)
        {
            holder.setHolderBackgroundResource(R.drawable.bg_shadow_item_top);
        }
        else if (position > startPos && position < endPos)
        {
            holder.setHolderBackgroundResource(R.drawable.bg_shadow_item_center);
        }
        else if (position == endPos)
        {
            holder.setHolderBackgroundResource(R.drawable.bg_shadow_item_bottom);
        }
        else
        {
            holder.setHolderBackgroundDrawable(null);
        }

        // Rows before endPos show a divider and the card's final row does not. For endPos 3, rows
        // 1 and 2 show it and row 3 does not.
        holder.setVisibility(R.id.divider_theme_detail_artical_item_divider, position < endPos ? View.VISIBLE : View.GONE);

        TextView textView = holder.getViewById(R.id.theme_detial_artcle_item_name);
        textView.setText(data.getTitle());
        Drawable drawable = getIcon(data.getTitle());
        // Bounds are set to the intrinsic size because setCompoundDrawables draws with the current
        // bounds; without this the icon would not appear. The same drawable object serves every
        // row with that title.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        holder.setVisibility(R.id.theme_detial_artcle_list_desc, TextUtils.isEmpty(data.getDesc()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(data.getDesc()))
        {
            // The description is parsed as HTML, so its markup is rendered rather than printed.
            holder.setText(R.id.theme_detial_artcle_list_desc, Html.fromHtml(data.getDesc()));
        }
        ImageView imageView = holder.getViewById(R.id.imageView_theme_detail_artical);
        String img = DataUtil.getFirstQuietly(data.getImgs());
        if (!TextUtils.isEmpty(img))
        {
            // Loads the first image fitted to the view width, using the image view's own context
            // and no placeholder argument. A tap opens the viewer with all of the article's
            // images.
            ImageUtil.loadFitWidth(imageView.getContext(), imageView, img);
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ShowImgsActivity.start(getContext(), data.getImgs().toArray(new String[data.getImgs().size()]));
                }
            });
        }
        else
        {
            imageView.setImageDrawable(null);
        }


        final RecyclerView recyclerView = holder.getViewById(R.id.recyclerView_theme_detail_item_goods);
        // This only works because onViewHolderCreated set a GoodsAdapter on this nested list.
        final GoodsAdapter adapter = (GoodsAdapter) recyclerView.getAdapter();
        adapter.display(data.getGoods_list());
    }
}
