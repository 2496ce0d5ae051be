package core.mate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 数据保存在内部列表中的RecyclerView适配器，并分发整项的点击
 */
public abstract class CoreRecyclerAdapter<Item, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{
	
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
	public VH onCreateViewHolder(final ViewGroup parent, int viewType){
		final VH holder=createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
		holder.itemView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				int position=holder.getAdapterPosition();
				if(onItemClickListener!=null&&position!=RecyclerView.NO_POSITION){
					onItemClickListener.onItemClick(parent, v, position);
				}
			}
		});
		return holder;
	}
	
	@Override
	public void onBindViewHolder(VH holder, int position){
		bindViewData(holder, position, getItem(position), holder.getItemViewType());
	}
}
