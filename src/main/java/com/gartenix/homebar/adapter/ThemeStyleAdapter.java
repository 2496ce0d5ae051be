/*
 * Shows style names as selectable text items and tracks the chosen index in the public choosedPos,
 * which starts at the first item.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.base.BaseRecyclerAdapter;
import com.jalvenex.homebar.R;

/**
 * 设置风格适配器
 */
public class ThemeStyleAdapter extends BaseRecyclerAdapter<String> {

    public int choosedPos = 0;
    public ThemeStyleAdapter(Context context, int mode) {
        super(context, mode);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_theme_style, null));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holde, final String item, final int position) {
        final ViewHolder holder = (ViewHolder)holde;
        holder.tVStyle.setText(item);
        if (position == choosedPos) {
            holder.tVStyle.setSelected(true);
        }else {
            holder.tVStyle.setSelected(false);
        }
        holder.tVStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a different item marks its own view selected at once. It updates
                // choosedPos, then rebinds only the previously chosen item so that item loses its
                // selection.
                if (position != choosedPos) {
                    holder.tVStyle.setSelected(true);
                    int chagePos = choosedPos;
                    choosedPos = position;
                    notifyItemChanged(chagePos);
                }
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tVStyle;

        public ViewHolder(View itemView) {
            super(itemView);
            tVStyle = (TextView)itemView.findViewById(R.id.tv_style);
        }
    }
}
