/*
 * Shows SimpleFilter style names as selectable text labels in a RecyclerView and keeps one
 * position marked as selected. The selected index starts from the ThemeFilter passed to the
 * constructor. It can be read or replaced through getChoosedPos and setChoosedPos, and it moves
 * when the user taps a different label, which also notifies the optional OnClickListerner.
 * setSketch switches between the base class count and a count capped at eight.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.base.BaseRecyclerAdapter;
import com.gartenix.homebar.model.SimpleFilter;
import com.gartenix.homebar.model.ThemeFilter;
import com.jalvenex.homebar.R;

public class ThemeFilterStyleAdapter extends BaseRecyclerAdapter<SimpleFilter> {

    public interface OnClickListerner {
        public void onChoosed(int position);
    }

    OnClickListerner clickListerner;

    public void setClickListerner(OnClickListerner clickListerner) {
        this.clickListerner = clickListerner;
    }

    /**
     * Index of the highlighted row, which each bound row compares against its own position.
     * setChoosedPos does not notify the adapter, so callers must refresh the rows themselves for a
     * new value to show.
     */
    public int choosedPos = 0;

    ThemeFilter themeFilter;
    boolean isSketch;

    public ThemeFilterStyleAdapter(Context context, int mode, ThemeFilter themeFilter) {
        super(context, mode);
        this.themeFilter = themeFilter;
        choosedPos = themeFilter.getType_pos();
    }

    public int getChoosedPos() {
        return choosedPos;
    }

    public void setChoosedPos(int choosedPos) {
        this.choosedPos = choosedPos;
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
        return new ViewHolder(mInflater.inflate(R.layout.item_theme_style, null));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder baseHolder, final SimpleFilter item, final int position) {
        final ViewHolder holder=(ViewHolder) baseHolder;
        holder.tVStyle.setText(item.getName());
        if (position==choosedPos) {
            holder.tVStyle.setSelected(true);
        }else{
            holder.tVStyle.setSelected(false);
        }
        holder.tVStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label that is already selected does nothing. Otherwise the listener
                // is told first, this view is marked selected directly, and only the old position
                // is rebound so that its highlight clears.
                if (position != choosedPos) {
                    if(clickListerner!=null){
                        clickListerner.onChoosed(position);
                    }
                    holder.tVStyle.setSelected(true);
                    int chagePos=choosedPos;
                    choosedPos = position;
                    notifyItemChanged(chagePos);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        int count;
        // In sketch mode the base class count is used unchanged; otherwise getCount() is capped at
        // eight, so 12 filters show 8 and 5 filters show 5.
        if(isSketch){
            count=super.getItemCount();
        }else{
            count=getCount()>8?8:getCount();
        }
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tVStyle;

        public ViewHolder(View view) {
            super(view);
            tVStyle=(TextView) view.findViewById(R.id.tv_style);
        }
    }

    public boolean isSketch() {
        return isSketch;
    }

    /**
     * A full data-set refresh is needed because the count returned by getItemCount depends on this
     * flag.
     */
    public void setSketch(boolean isSketch) {
        this.isSketch = isSketch;
        notifyDataSetChanged();
    }


}
