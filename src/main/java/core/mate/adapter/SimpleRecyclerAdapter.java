/*
 * Specialises CoreRecyclerAdapter for a single layout. Each new holder is a
 * SimpleRecyclerViewHolder around the inflated layout. onViewHolderCreated runs once per holder,
 * unlike bindViewData, which runs on every bind.
 */
package core.mate.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Collection;

/**
 * 以一个布局显示每一项的{@link CoreRecyclerAdapter}
 */
public abstract class SimpleRecyclerAdapter<Item> extends CoreRecyclerAdapter<Item, SimpleRecyclerViewHolder>{
	private final ViewCreator creator;
	
	public SimpleRecyclerAdapter(int layoutId){
		this.creator=new SimpleAdapter.LayoutCreator(layoutId);
	}
	
	public SimpleRecyclerAdapter(int layoutId, Collection<? extends Item> items){
		super(items);
		this.creator=new SimpleAdapter.LayoutCreator(layoutId);
	}
	
	@Override
	protected SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType){
		SimpleRecyclerViewHolder holder=new SimpleRecyclerViewHolder(creator.create(inflater.getContext(), inflater, parent));
		// Listeners set in the hook survive recycling, since the same holder is rebound rather
		// than rebuilt.
		onViewHolderCreated(holder, viewType);
		return holder;
	}
	
	/**
	 * 新建holder后调用，如设置子View的监听
	 */
	protected void onViewHolderCreated(SimpleRecyclerViewHolder holder, int viewType){
	}
}
