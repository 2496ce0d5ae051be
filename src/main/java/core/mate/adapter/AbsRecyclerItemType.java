/*
 * Links one item class to building and filling RecyclerView view holders for
 * FlexibleRecyclerAdapter. canHandleObject decides whether an object belongs to this type, and the
 * view helpers map a view back to its position and item.
 */
package core.mate.adapter;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.mate.content.TextBuilder;
import core.mate.util.ClassUtil;

import java.lang.reflect.Type;
import java.util.Collection;

/**
 * 用来定义数据泛型和ViewHolder间的中介关系
 */
public abstract class AbsRecyclerItemType<Item>{
	private FlexibleRecyclerAdapter adapter;
	private Type type;
	
	/**
	 * Package-private so that the adapter attaches itself; returns this for chaining.
	 */
	AbsRecyclerItemType setAdapter(FlexibleRecyclerAdapter adapter){
		this.adapter=adapter;
		return this;
	}
	
	public FlexibleRecyclerAdapter getAdapter(){
		return this.adapter;
	}

	public abstract SimpleRecyclerViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup container);
	public abstract void bindViewData(SimpleRecyclerViewHolder holder, int position, Item item);
	
	/**
	 * {@link AbsRecyclerItemType}不适配{@link Collection}对象
	 */
	@SuppressWarnings("unchecked")
	public final boolean canHandleObject(Object item){
		// The handled class is resolved once from the subclass's first generic parameter and then
		// cached.
		if(this.type==null){
			Type[] types=ClassUtil.getGenericParametersType(this.getClass());
			this.type=types[0];
		}
		if(item instanceof Collection){
			TextBuilder tb=new TextBuilder();
			tb.append("obj = ", item).appendNewLine("  type = ", item.getClass())
					.appendNewLine("支持泛型 = ", this.type)
					.appendNewLine("ViewOperator不允许直接适配Collection或者其子类");
			throw new IllegalStateException(tb.toString());
		}
		// Requires exact class equality, so subclasses of Item don't match; canHandleItem can
		// narrow the match further. A null item passes the Collection check and then throws
		// NullPointerException at getClass.
		return this.type==item.getClass()&&this.canHandleItem((Item) item);
	}
	
	protected boolean canHandleItem(Item item){
		return true;
	}

	public int getPositionFromView(View v){
		Object tag=v.getTag();
		// Returns -1 when the view's tag is not a holder.
		return tag instanceof SimpleRecyclerViewHolder?((SimpleRecyclerViewHolder)tag).getAdapterPosition():-1;
	}
	
	@Nullable
	public <T> T getItemFromView(View v){
		int position=getPositionFromView(v);
		// Returns null for position -1, for a missing adapter or for an out-of-range position,
		// e.g. position 3 with 3 items.
		return position>=0&&getAdapter()!=null&&getAdapter().getItemCount()>position?(T)getAdapter().getItem(position):null;
	}
}
