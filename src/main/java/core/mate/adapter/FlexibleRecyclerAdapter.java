/*
 * Shows a mixed list of objects in one RecyclerView, using the index of the matching
 * AbsRecyclerItemType in the types array as the view type. getItemViewType picks the index, and
 * createViewHolder and bindViewData use it to reach the same type object.
 */
package core.mate.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 混合多种数据的适配器：每一项交给第一个能处理它的{@link AbsRecyclerItemType}显示
 */
public class FlexibleRecyclerAdapter extends CoreRecyclerAdapter<Object, SimpleRecyclerViewHolder>{
	private AbsRecyclerItemType[] types=new AbsRecyclerItemType[0];
	
	/**
	 * 按顺序登记各类型，顺序在前的优先
	 */
	public FlexibleRecyclerAdapter setTypes(AbsRecyclerItemType... types){
		for(AbsRecyclerItemType type : types){
			type.setAdapter(this);
		}
		// The varargs array is kept as it is. Setting new types renumbers the view types, hence
		// the full refresh.
		this.types=types;
		notifyDataSetChanged();
		return this;
	}
	
	/**
	 * @throws IllegalStateException 没有类型能处理这一项时
	 */
	@Override
	public int getItemViewType(int position){
		Object item=getItem(position);
		for(int i=0;i<types.length;i++){
			// The first type that accepts the item wins. With two types where only the second
			// accepts an item, that item gets view type 1.
			if(types[i].canHandleObject(item)) return i;
		}
		throw new IllegalStateException("没有能处理 "+item+" 的类型");
	}
	
	@Override
	protected SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType){
		return types[viewType].createViewHolder(inflater, parent);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void bindViewData(SimpleRecyclerViewHolder holder, int position, Object data, int viewType){
		types[viewType].bindViewData(holder, position, data);
	}
	
	/**
	 * 重新绑定item所在的项，item不在列表中时什么都不做
	 */
	public void refresh(Object item){
		int position=getSrcData().indexOf(item);
		if(position>=0){
			notifyItemChanged(position);
		}
	}
}
