/*
 * Renders Divider items as a bare View with full width and the divider's height.
 */
package core.mate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 显示{@link Divider}：占满宽度，高度与背景由Divider给出
 */
public class RecyclerDividerType extends AbsRecyclerItemType<Divider>{
	
	@Override
	public SimpleRecyclerViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup container){
		return new SimpleRecyclerViewHolder(new View(layoutInflater.getContext()));
	}
	
	@Override
	public void bindViewData(SimpleRecyclerViewHolder holder, int position, Divider divider){
		holder.setHolderSize(ViewGroup.LayoutParams.MATCH_PARENT, divider.getHeight());
		// Both branches set a background on every bind, so a recycled holder never keeps the
		// previous divider's color or drawable.
		if(divider.isUseColor()){
			holder.itemView.setBackgroundColor(divider.getDrawableColor());
		}else{
			holder.setHolderBackgroundResource(divider.getDrawableRes());
		}
	}
}
