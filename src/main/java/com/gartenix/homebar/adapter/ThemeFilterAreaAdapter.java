/*
 * Shows filter option names as selectable cells, with one position chosen at a time. Binding marks
 * the cell at choosedPos. A tap on another cell marks it, stores its position and redraws the old
 * cell so its mark clears. The protected constructor takes the start position directly, so a
 * subclass can seed it from another saved value.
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

/**
 * Single-choice grid of the area ranges in the theme filter; choosedPos starts from the
 * filter's saved area position, and position 0 is "any".
 */
public class ThemeFilterAreaAdapter extends BaseRecyclerAdapter<SimpleFilter> {

    private int choosedPos;

    public ThemeFilterAreaAdapter(Context context, int mode, ThemeFilter themeFilter) {
        // The start position is the area position saved in the filter.
        this(context, mode, themeFilter.getArea_pos());
    }

    protected ThemeFilterAreaAdapter(Context context, int mode, int choosedPos) {
        super(context, mode);
        this.choosedPos = choosedPos;
    }

    public int getChoosedPos() {
        return choosedPos;
    }

    public void setChoosedPos(int choosedPos) {
        this.choosedPos = choosedPos;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
        return new ViewHolder(mInflater.inflate(R.layout.item_theme_style, null));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder baseHolder, SimpleFilter item, final int position) {
        final ViewHolder holder = (ViewHolder) baseHolder;
        holder.tvStyle.setText(item.getName());
        holder.tvStyle.setSelected(position == choosedPos);
        holder.tvStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the chosen cell does nothing. Tapping position 3 while 0 is chosen
                // marks 3 at once, sets choosedPos to 3 and redraws 0.
                if (position != choosedPos) {
                    holder.tvStyle.setSelected(true);
                    int oldPos = choosedPos;
                    choosedPos = position;
                    notifyItemChanged(oldPos);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvStyle;

        public ViewHolder(View view) {
            super(view);
            tvStyle = (TextView) view.findViewById(R.id.tv_style);
        }
    }
}
