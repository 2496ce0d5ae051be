/*
 * Turns the position-only item click into a callback that also carries the RecyclerView and the
 * clicked data. The parent must be a RecyclerView, which holds when CoreRecyclerAdapter.onClick
 * passes the item view's parent. The item is looked up through the adapter currently set on that
 * RecyclerView.
 */
package core.mate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把整项点击转为带RecyclerView和所点击数据的回调
 */
public abstract class OnRecyclerClickListener implements CoreRecyclerAdapter.OnItemClickListener{
	
	@Override
	public void onItemClick(ViewGroup parent, View view, int position){
		RecyclerView recyclerView=(RecyclerView)parent;
		RecyclerView.Adapter adapter=recyclerView.getAdapter();
		Object item=adapter instanceof CoreRecyclerAdapter?((CoreRecyclerAdapter)adapter).getItem(position):null;
		onItemClick(recyclerView, view, position, item);
	}
	
	/**
	 * @param item 适配器是{@link CoreRecyclerAdapter}时为该位置的数据，否则为null
	 */
	public abstract void onItemClick(RecyclerView recyclerView, View view, int position, Object item);
}
