/*
 * Specialises CoreAdapter for adapters whose rows all come from one layout resource.
 * createViewHolder inflates the layout through a LayoutCreator, wraps the view in a
 * SimpleViewHolder and then calls the onViewHolderCreated hook, leaving only bindViewData to
 * subclasses.
 */
package core.mate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

/**
 * 以一个布局显示每一项的{@link CoreAdapter}
 */
public abstract class SimpleAdapter<Item> extends CoreAdapter<Item>{
	private final ViewCreator creator;
	
	public SimpleAdapter(int layoutId){
		this.creator=new LayoutCreator(layoutId);
	}
	
	public SimpleAdapter(int layoutId, Collection<? extends Item> items){
		super(items);
		this.creator=new LayoutCreator(layoutId);
	}
	
	public SimpleAdapter(int layoutId, Item[] items){
		super(items);
		this.creator=new LayoutCreator(layoutId);
	}
	
	@Override
	protected SimpleViewHolder<Item> createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType){
		SimpleViewHolder<Item> holder=new SimpleViewHolder<>(creator.create(inflater.getContext(), inflater, parent));
		onViewHolderCreated(holder, viewType);
		return holder;
	}
	
	/**
	 * 新建holder后调用，如设置子View的监听
	 */
	protected void onViewHolderCreated(SimpleViewHolder<Item> holder, int viewType){
	}
	
	/**
	 * Package-private, so SimpleRecyclerAdapter and SimpleRecyclerType reuse the same layout
	 * inflation.
	 */
	static class LayoutCreator implements ViewCreator{
		private final int layoutId;
		
		LayoutCreator(int layoutId){
			this.layoutId=layoutId;
		}
		
		@NonNull
		@Override
		public View create(Context context, LayoutInflater inflater, @Nullable ViewGroup container){
			// attachToRoot false applies the parent's layout params to the root without adding it;
			// the list view adds the returned view itself.
			return inflater.inflate(layoutId, container, false);
		}
	}
}
