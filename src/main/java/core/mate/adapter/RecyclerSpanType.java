/*
 * Renders Span items as a bare View of full width and the span's px height. No background is ever
 * set, so the gap stays transparent, and only the height changes across recycled holders.
 */
package core.mate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 显示{@link Span}：占满宽度的透明空白
 */
public class RecyclerSpanType extends AbsRecyclerItemType<Span>{
	
	@Override
	public SimpleRecyclerViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup container){
		return new SimpleRecyclerViewHolder(new View(layoutInflater.getContext()));
	}
	
	@Override
	public void bindViewData(SimpleRecyclerViewHolder holder, int position, Span span){
		holder.setHolderSize(ViewGroup.LayoutParams.MATCH_PARENT, span.getHeight());
	}
}
