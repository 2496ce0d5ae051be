/*
 * Supplies ViewPager pages from an internal item list, creating one view per page on demand and
 * removing it when the pager discards that page. The view itself is the page key returned by
 * instantiateItem, so isViewFromObject is an identity check and destroyItem can remove the key
 * directly. Since getItemPosition answers POSITION_NONE for every page, each notifyDataSetChanged
 * from display makes the pager drop and re-instantiate all live pages.
 */
package core.mate.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 每页一个View的ViewPager适配器，数据保存在内部的列表中。
 * 子类覆写{@link #createView}或者{@link #onCreateItemView}之一来建立每页的View
 */
public abstract class CorePagerAdapter<Item> extends PagerAdapter{
	private final List<Item> items=new ArrayList<>();
	
	public CorePagerAdapter(){
	}
	
	public CorePagerAdapter(Collection<? extends Item> items){
		if(items!=null){
			this.items.addAll(items);
		}
	}
	
	public CorePagerAdapter(Item[] items){
		if(items!=null){
			this.items.addAll(Arrays.asList(items));
		}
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
	
	public Item getItem(int position){
		return items.get(position);
	}
	
	@Override
	public int getCount(){
		return items.size();
	}
	
	/**
	 * 建立一页的View，默认交给{@link #onCreateItemView}
	 */
	protected View createView(LayoutInflater inflater, ViewGroup container, int position, Item data){
		return onCreateItemView(inflater, container, position, data);
	}
	
	/**
	 * 建立一页的View。覆写了{@link #createView}的子类不需要实现
	 */
	protected View onCreateItemView(LayoutInflater inflater, ViewGroup container, int position, Item data){
		// Reached only when a subclass overrides neither method, because the default createView
		// forwards here.
		throw new IllegalStateException(getClass()+" 须覆写createView或onCreateItemView");
	}
	
	/**
	 * @return 加入container的View
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		View view=createView(LayoutInflater.from(container.getContext()), container, position, getItem(position));
		// The pager expects instantiateItem to add the page to the container itself; destroyItem
		// undoes exactly this.
		container.addView(view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		container.removeView((View)object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object){
		return view==object;
	}
	
	/**
	 * 数据变化后重建所有页
	 */
	@Override
	public int getItemPosition(Object object){
		return POSITION_NONE;
	}
}
