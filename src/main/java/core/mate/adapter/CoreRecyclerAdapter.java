/*
 * Holds RecyclerView data in an internal list, leaves holder creation and binding to subclasses,
 * and turns clicks on whole item views into OnItemClickListener callbacks. onCreateViewHolder tags
 * each item view with its holder and makes the adapter its click listener; onClick reads that tag
 * back to find the adapter position. Mutators use the narrowest notification they can: a range
 * insert for add, a single removal for remove, and a full refresh for display and clear.
 */
package core.mate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 数据保存在内部列表中的RecyclerView适配器。
 * 整项View以holder为tag，其点击由{@link #onClick(View)}分发给{@link OnItemClickListener}
 */
public abstract class CoreRecyclerAdapter<Item, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener{
	
	/**
	 * 整项被点击
	 */
	public interface OnItemClickListener{
		/**
		 * @param parent   所在的RecyclerView
		 * @param view     被点击的整项View
		 * @param position 在适配器中的位置
		 */
		void onItemClick(ViewGroup parent, View view, int position);
	}
	
	private final List<Item> items=new ArrayList<>();
	private OnItemClickListener onItemClickListener;
	private Context context;
	
	public CoreRecyclerAdapter(){
	}
	
	public CoreRecyclerAdapter(Collection<? extends Item> items){
		if(items!=null){
			this.items.addAll(items);
		}
	}
	
	protected abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);
	
	protected abstract void bindViewData(VH holder, int position, Item data, int viewType);
	
	public CoreRecyclerAdapter<Item, VH> setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener=onItemClickListener;
		return this;
	}
	
	/**
	 * 以items替换全部数据，null视为空
	 */
	public void display(Collection<? extends Item> items){
		this.items.clear();
		if(items!=null){
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 追加到末尾，null视为空
	 */
	public void add(Collection<? extends Item> items){
		if(items!=null&&!items.isEmpty()){
			// The old size is the first new position. With 5 items, adding 3 notifies start 5,
			// count 3, which covers positions 5 to 7.
			int start=this.items.size();
			this.items.addAll(items);
			notifyItemRangeInserted(start, items.size());
		}
	}
	
	/**
	 * 移除第一个相等的项，不存在时什么都不做
	 */
	public void remove(Item item){
		int position=items.indexOf(item);
		if(position>=0){
			items.remove(position);
			// Notified after the list change, so the RecyclerView animates exactly that row out.
			notifyItemRemoved(position);
		}
	}
	
	public void clear(){
		items.clear();
		notifyDataSetChanged();
	}
	
	public Item getItem(int position){
		return items.get(position);
	}
	
	public boolean isEmpty(){
		return getItemCount()==0;
	}
	
	/**
	 * 最近一次新建holder时parent的Context，之前为null
	 */
	public Context getContext(){
		return context;
	}
	
	/**
	 * 内部的数据列表本身，直接修改后须自行通知
	 */
	public List<Item> getSrcData(){
		return items;
	}
	
	public Iterator<Item> getIterator(){
		return items.iterator();
	}
	
	@Override
	public int getItemCount(){
		return items.size();
	}
	
	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType){
		context=parent.getContext();
		VH holder=createViewHolder(LayoutInflater.from(context), parent, viewType);
		holder.itemView.setTag(holder);
		holder.itemView.setOnClickListener(this);
		return holder;
	}
	
	/**
	 * 整项View被点击时通知{@link OnItemClickListener}。
	 * 子类也可以把子View的点击交给这里（子View以holder为tag），子View的点击在此被忽略
	 */
	@Override
	public void onClick(View v){
		Object tag=v.getTag();
		// The itemView==v test drops child views that carry the holder tag through
		// SimpleRecyclerViewHolder.setOnClickListener, so only whole-item clicks reach the
		// listener.
		if(onItemClickListener!=null&&tag instanceof RecyclerView.ViewHolder&&((RecyclerView.ViewHolder)tag).itemView==v){
			int position=((RecyclerView.ViewHolder)tag).getAdapterPosition();
			// NO_POSITION is returned when the holder's item was removed, or the data changed and
			// layout has not run yet; such clicks are dropped.
			if(position!=RecyclerView.NO_POSITION){
				onItemClickListener.onItemClick((ViewGroup)v.getParent(), v, position);
			}
		}
	}
	
	@Override
	public void onBindViewHolder(VH holder, int position){
		// holder.getItemViewType() is the type the holder was created for, so bindViewData sees
		// the same viewType that createViewHolder received.
		bindViewData(holder, position, getItem(position), holder.getItemViewType());
	}
}
