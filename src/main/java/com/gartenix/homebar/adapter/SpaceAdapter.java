/*
 * Binds each space name string as it is into an item_space row of a RecyclerView. The one-argument
 * constructor picks the base adapter's NEITHER mode, so no footer row follows the names.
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
 * Horizontal strip of the space names of a shared work.
 */
public class SpaceAdapter extends BaseRecyclerAdapter<String> {

	public SpaceAdapter(Context context) {
		super(context);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
		// Inflating with the parent but without attaching lets the row take the RecyclerView's
		// layout params.
		return new ViewHolder(mInflater.inflate(R.layout.item_space, parent, false));
	}

	@Override
	protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, String item, int position) {
		((ViewHolder) holder).tvSpace.setText(item);
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvSpace;

		public ViewHolder(View itemView) {
			super(itemView);
			tvSpace = (TextView) itemView.findViewById(R.id.tv_space);
		}
	}
}
