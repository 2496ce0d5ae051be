/*
 * An AbsRecyclerItemType, as used by FlexibleRecyclerAdapter, that builds its view either by
 * inflating a layout or by constructing a View class reflectively, then wraps it in a
 * SimpleRecyclerViewHolder. The inflater from the latest createViewHolder call is kept, so
 * getInflater and getContext work from bindViewData. The default bind does nothing.
 */
package core.mate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以一个布局或者一个View类显示数据的{@link AbsRecyclerItemType}
 */
public abstract class SimpleRecyclerType<Item> extends AbsRecyclerItemType<Item>{
	private final ViewCreator creator;
	private LayoutInflater inflater;
	
	public SimpleRecyclerType(int layoutId){
		this.creator=new SimpleAdapter.LayoutCreator(layoutId);
	}
	
	/**
	 * @param viewClass 须有以Context为参数的构造方法
	 */
	public SimpleRecyclerType(final Class<? extends View> viewClass){
		// The constructor lookup runs on every holder creation. The container is not used, so the
		// new view starts without layout params.
		this.creator=new ViewCreator(){
			@NonNull
			@Override
			public View create(Context context, LayoutInflater inflater, @Nullable ViewGroup container){
				try{
					return viewClass.getConstructor(Context.class).newInstance(context);
				}catch(Exception e){
					// Covers a missing public constructor taking a Context, and any exception
					// thrown by that constructor.
					throw new IllegalArgumentException(viewClass+" 无法以Context构造", e);
				}
			}
		};
	}
	
	@Override
	public SimpleRecyclerViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup container){
		this.inflater=layoutInflater;
		SimpleRecyclerViewHolder holder=new SimpleRecyclerViewHolder(creator.create(layoutInflater.getContext(), layoutInflater, container));
		onViewHolderCreated(holder);
		return holder;
	}
	
	/**
	 * 新建holder后调用，如设置子View的监听
	 */
	protected void onViewHolderCreated(SimpleRecyclerViewHolder holder){
	}
	
	/**
	 * 默认不做什么，内容固定的类型不必覆写
	 */
	@Override
	public void bindViewData(SimpleRecyclerViewHolder holder, int position, Item item){
	}
	
	/**
	 * 最近一次新建holder时的LayoutInflater，之前为null
	 */
	public LayoutInflater getInflater(){
		return inflater;
	}
	
	/**
	 * 最近一次新建holder时的Context，之前为null
	 */
	public Context getContext(){
		return inflater!=null?inflater.getContext():null;
	}
}
