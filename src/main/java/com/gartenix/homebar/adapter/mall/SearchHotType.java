/*
 * Shows hot search keywords as one recycler item holding a nested grid with row columns.
 * bindViewData builds a HotAdapter from the SearchKeyWordHot, sizes the grid to fit all its rows,
 * and passes a tapped keyword to the ItemClickListener.
 */
package com.gartenix.homebar.adapter.mall;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.model.SearchKeyWordHot;
import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.Collection;

public class SearchHotType extends SimpleRecyclerType<SearchKeyWordHot> {

    private HotAdapter adapter;
    /**
     * Column count shared by the grid layout, the height calculation and the divider logic.
     */
    private int row =4;
    private ItemClickListener itemClickListener;

    public SearchHotType() {
        super(R.layout.view_search_hot_word);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder vh, int position, final SearchKeyWordHot data) {
        RecyclerView recyclerView = (RecyclerView) vh.getViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),row));
        adapter = new HotAdapter(data.getHotWords());
        recyclerView.setAdapter(adapter);


        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // The height is the number of whole rows times 39dp. For example, 10 words give
        // ceil(10/4)=3 rows, so 117dp.
        params.height = (int)(Math.ceil(adapter.getItemCount()/(double)row) * AiiUtil.dip2px(getContext(),39));
        recyclerView.setLayoutParams(params);
        adapter.setOnItemClickListener(new CoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position) {
                if (itemClickListener!=null){
                    itemClickListener.OnClick(data.getHotWords().get(position));
                }
            }
        });

    }

    private class HotAdapter extends SimpleRecyclerAdapter<String> {

        public HotAdapter(Collection<String> collection) {
            super(R.layout.item_search_hot_word, collection);
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder vh, int position, String data, int viewType) {
                vh.setText(R.id.tvWord,data);
            // j is the number of cells in the last row, where a full last row counts as row. For
            // example, 10 words give j=2 and 8 words give j=4.
            int j = getItemCount()%row;
            if (j==0) j = row;

            // Hides the right divider at the end of each row and after the last cell. With 10
            // words, these are positions 3, 7 and 9.
            if ((position +1)%row ==0 || position == getItemCount()-1){
                vh.getViewById(R.id.line_right).setVisibility(View.GONE);
            }
            // Hides the bottom divider on the last row. With 10 words and j=2, these are the
            // positions above 7, that is 8 and 9.
            if (position > getItemCount()-j-1){
                vh.getViewById(R.id.line_bottom).setVisibility(View.GONE);
            }

        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void OnClick(String key);
    }
}
