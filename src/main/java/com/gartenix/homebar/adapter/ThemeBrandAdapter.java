/*
 * Shows brand names as selectable cells, with at most one chosen, and holds that choice in
 * choosedPos as an adapter position. Binding marks the cell at choosedPos as selected. A tap on
 * another cell moves choosedPos there and redraws the old cell so its mark clears; the owner reads
 * the result through getChoosedPos. setSketch decides whether all brands or only the first eight
 * are laid out.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.base.BaseRecyclerAdapter;
import com.gartenix.homebar.model.Brand;
import com.gartenix.homebar.model.ThemeFilter;
import com.jalvenex.homebar.R;

/**
 * Single-choice grid of brands in the theme filter; choosedPos starts from the filter's saved
 * brand position, and -1 means no brand is chosen.
 */
public class ThemeBrandAdapter extends BaseRecyclerAdapter<Brand> {

    private int choosedPos;
    private boolean isSketch;

    public ThemeBrandAdapter(Context context, int mode, ThemeFilter themeFilter) {
        super(context, mode);
        // The start value is the brand position saved in the filter, so the grid opens on that
        // choice.
        choosedPos = themeFilter.getSupplier_pos();
    }

    public int getChoosedPos() {
        return choosedPos;
    }

    public void setChoosedPos(int choosedPos) {
        this.choosedPos = choosedPos;
    }

    /**
     * Expanded shows every brand; folded shows at most two rows of four.
     */
    public void setSketch(boolean isSketch) {
        this.isSketch = isSketch;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With isSketch true every brand is counted, plus the base class's footer when it shows
        // one; otherwise at most 8 are counted, so 12 brands give 8 and 5 give 5.
        return isSketch ? super.getItemCount() : Math.min(getCount(), 8);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
        return new ViewHolder(mInflater.inflate(R.layout.item_theme_style, null));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder baseHolder, Brand item, final int position) {
        final ViewHolder holder = (ViewHolder) baseHolder;
        holder.tvStyle.setText(item.getSuppliers_name());
        holder.tvStyle.setSelected(position == choosedPos);
        holder.tvStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the chosen cell keeps it chosen. A tap on a new cell marks it at once,
                // so only the old cell needs a redraw, and that redraw is skipped when nothing was
                // chosen (-1).
                if (position != choosedPos) {
                    holder.tvStyle.setSelected(true);
                    int oldPos = choosedPos;
                    choosedPos = position;
                    if (oldPos >= 0) {
                        notifyItemChanged(oldPos);
                    }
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
