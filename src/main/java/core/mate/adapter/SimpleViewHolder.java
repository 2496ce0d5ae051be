/*
 * ListView holder that also remembers the position and item of its latest bind.
 * CoreAdapter.getView sets them before bindViewData, so click handlers can read them from the view
 * tag.
 */
package core.mate.adapter;

import android.view.View;

/**
 * {@link CoreAdapter}的ViewHolder，记录当前绑定的位置与数据
 */
public class SimpleViewHolder<Item> extends AbsViewHolder{
	private int position=-1;
	private Item item;
	
	public SimpleViewHolder(View view){
		super(view);
	}
	
	void bind(int position, Item item){
		this.position=position;
		this.item=item;
	}
	
	/**
	 * 最近一次绑定的位置，未绑定时为-1
	 */
	public int getPosition(){
		return position;
	}
	
	public Item getItem(){
		return item;
	}
}
