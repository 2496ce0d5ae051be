/*
 * Backs a ListView with an ArrayList of items and recycles rows through SimpleViewHolder objects
 * kept as each row view's tag. Subclasses create a holder for every new row and fill it on every
 * getView call. Each mutator changes the list and then calls notifyDataSetChanged, so the list
 * view reads getCount and getView again.
 */
package core.mate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 以{@link SimpleViewHolder}复用View的ListView适配器，数据保存在内部的列表中
 */
public abstract class CoreAdapter<Item> extends BaseAdapter implements Iterable<Item>{
	/**
	 * The adapter owns this list: constructors, display and add copy the elements in, so later
	 * changes to the caller's collection or array don't reach the adapter.
	 */
	private final List<Item> items=new ArrayList<>();
	private Context context;
	
	public CoreAdapter(){
	}
	
	public CoreAdapter(Collection<? extends Item> items){
		if(items!=null){
			this.items.addAll(items);
		}
	}
	
	public CoreAdapter(Item[] items){
		if(items!=null){
			this.items.addAll(Arrays.asList(items));
		}
	}
	
	protected abstract SimpleViewHolder<Item> createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);
	
	protected abstract void bindViewData(SimpleViewHolder<Item> holder, int position, Item data, int viewType);
	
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
	
	public void display(Item[] items){
		display(items!=null?Arrays.asList(items):null);
	}
	
	/**
	 * 追加到末尾，null视为空
	 */
	public void add(Collection<? extends Item> items){
		if(items!=null){
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}
	
	public void add(Item item){
		items.add(item);
		notifyDataSetChanged();
	}
	
	/**
	 * 数据的副本
	 */
	public List<Item> cloneData(){
		return new ArrayList<>(items);
	}
	
	public void remove(int position){
		items.remove(position);
		notifyDataSetChanged();
	}
	
	public void clear(){
		items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 最近一次getView的parent的Context，还没有显示过时为null
	 */
	public Context getContext(){
		return context;
	}
	
	/**
	 * {@link #getContext()}的LayoutInflater，还没有显示过时为null
	 */
	public LayoutInflater getInflater(){
		return context!=null?LayoutInflater.from(context):null;
	}
	
	/**
	 * 遍历当前的数据
	 */
	@Override
	public Iterator<Item> iterator(){
		// Live iterator over the internal list; removing through it changes the data without
		// notifyDataSetChanged.
		return items.iterator();
	}
	
	@Override
	public int getCount(){
		return items.size();
	}
	
	@Override
	public Item getItem(int position){
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position){
		// Ids equal positions, so after inserts or removals an id follows the slot rather than the
		// item.
		return position;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// Recorded on every call, so getContext and getInflater reflect the list view that is
		// currently showing the adapter.
		context=parent.getContext();
		int viewType=getItemViewType(position);
		SimpleViewHolder<Item> holder;
		if(convertView==null){
			holder=createViewHolder(LayoutInflater.from(context), parent, viewType);
			holder.getView().setTag(holder);
		}else{
			// A recycled row must be one this adapter created, because only those carry a
			// SimpleViewHolder tag.
			holder=(SimpleViewHolder<Item>)convertView.getTag();
		}
		Item item=getItem(position);
		// bind runs before bindViewData, so subclass code, and click listeners that read the
		// holder tag, see the current position and item.
		holder.bind(position, item);
		bindViewData(holder, position, item, viewType);
		return holder.getView();
	}
}
