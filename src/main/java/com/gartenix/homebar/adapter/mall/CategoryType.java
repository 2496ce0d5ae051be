/*
 * Renders a horizontally scrolling strip of mall categories as a single row of an outer list. The
 * row's view is a RecyclerView, set up once in onViewHolderCreated with a horizontal layout
 * manager, a spacing decoration and an inner CategoryAdapter that reports its clicks back to this
 * type. bindViewData then only hands the current category list to that adapter. A tap on an inner
 * item goes through onItemClick, which reads the item back from the tapped list's adapter and
 * forwards it to the OnCategoryListener, if one is set.
 */
package com.gartenix.homebar.adapter.mall;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartenix.homebar.model.MallCategory;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.widget.NoRecyclerAnim;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ViewUtil;

import java.util.List;

public class CategoryType extends SimpleRecyclerType<CategoryType.Categorys> implements CoreRecyclerAdapter.OnItemClickListener {
    /**
     * Optional; taps are dropped while this is null.
     */
    private OnCategoryListener listener;

    public CategoryType() {
        super(RecyclerView.class);
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        viewHolder.setHolderSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = (RecyclerView) viewHolder.getCastView();
        recyclerView.setItemAnimator(new NoRecyclerAnim());
        int dp12 = ViewUtil.dpToPx(12);
        recyclerView.setPadding(dp12, 0, dp12, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayout.HORIZONTAL, false));
        // The adapter is created per holder and registers this type as its click listener, which
        // is why bindViewData and onItemClick can cast getAdapter() back to CategoryAdapter.
        recyclerView.setAdapter(new CategoryAdapter().setOnItemClickListener(this));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setItemAnimator(new NoRecyclerAnim());
        //分类的分割线
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds one raw pixel, not one dp, on each side of every item, so neighbouring
                // items end up two pixels apart.
                int left = 1, right = 1;
                outRect.left = left;
                outRect.right = right;
            }
        });
    }

    private class CategoryAdapter extends SimpleRecyclerAdapter<MallCategory> {
        public CategoryAdapter() {
            super(R.layout.fragment_mall_category_item);
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, MallCategory data, int viewType) {
            ImageView imgView = viewHolder.getViewById(R.id.imageView_fragment_mall_category_item_img);
            ImageUtil.loadImage(viewHolder.itemView.getContext(), imgView, data.getThumb());
            viewHolder.setText(R.id.textView_fragment_mall_category_item_title, data.getCat_name());
        }

    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, Categorys data) {
        RecyclerView recyclerView = (RecyclerView) viewHolder.getCastView();
        // Reuses the adapter installed at holder creation; display replaces its contents with the
        // new list.
        CategoryAdapter adapter = (CategoryAdapter) recyclerView.getAdapter();
        adapter.display(data.getCategories());
    }

    public static class Categorys {
        List<MallCategory> categories;

        public Categorys setCategories(List<MallCategory> categories) {
            this.categories = categories;
            return this;
        }

        public List<MallCategory> getCategories() {
            return categories;
        }
    }

    public void setListener(OnCategoryListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryListener {
        void onCategoryClick(MallCategory category);
    }

    @Override
    public void onItemClick(ViewGroup parent, View v, int position) {
        if (listener != null) {
            // The code treats parent as the inner RecyclerView whose item was tapped, so its
            // adapter holds the item at position.
            CategoryAdapter adapter = (CategoryAdapter) ((RecyclerView) parent).getAdapter();
            listener.onCategoryClick(adapter.getItem(position));
        }
    }
}
