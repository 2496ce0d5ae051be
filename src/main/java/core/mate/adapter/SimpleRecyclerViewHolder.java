/*
 * RecyclerView holder that delegates child lookup and the child setters to an AbsViewHolder around
 * the same item view, and adds setters that act on the item view itself. It holds an AbsViewHolder
 * instead of extending it, because a class can extend only one of RecyclerView.ViewHolder and
 * AbsViewHolder.
 */
package core.mate.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView的ViewHolder，缓存按id找到的子View
 */
public class SimpleRecyclerViewHolder extends RecyclerView.ViewHolder{
	private final AbsViewHolder views;
	
	public SimpleRecyclerViewHolder(View itemView){
		super(itemView);
		// An anonymous subclass, because AbsViewHolder is abstract.
		views=new AbsViewHolder(itemView){ };
	}
	
	public <V extends View> V getCastView(){
		return views.getCastView();
	}
	
	/**
	 * 找不到时为null
	 */
	public <V extends View> V getViewById(int id){
		return views.getViewById(id);
	}
	
	public void setText(int id, CharSequence text){
		views.setText(id, text);
	}
	
	public void setVisibility(int id, int visibility){
		views.setVisibility(id, visibility);
	}
	
	/**
	 * @param visible true为VISIBLE，false为GONE
	 */
	public void setVisible(int id, boolean visible){
		views.setVisible(id, visible);
	}
	
	public void setSize(int id, int width, int height){
		views.setSize(id, width, height);
	}
	
	/**
	 * 设置子View的点击监听，并以本holder为其tag，以便在回调中取得位置
	 */
	public void setOnClickListener(int id, View.OnClickListener listener){
		// Not delegated: the tag must be this RecyclerView holder, not the inner AbsViewHolder, so
		// that the instanceof check in CoreRecyclerAdapter.onClick recognises it.
		View child=getViewById(id);
		child.setTag(this);
		child.setOnClickListener(listener);
	}
	
	private RecyclerView.LayoutParams getHolderParams(){
		ViewGroup.LayoutParams params=itemView.getLayoutParams();
		if(params==null){
			return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Params of another class are copied into new RecyclerView params, keeping their width and
		// height. Changes take effect only through the setLayoutParams call that each caller
		// makes.
		return params instanceof RecyclerView.LayoutParams?(RecyclerView.LayoutParams)params:new RecyclerView.LayoutParams(params);
	}
	
	/**
	 * 整项的宽高，px
	 */
	public void setHolderSize(int width, int height){
		RecyclerView.LayoutParams params=getHolderParams();
		params.width=width;
		params.height=height;
		itemView.setLayoutParams(params);
	}
	
	/**
	 * 整项四周相同的外边距，px
	 */
	public void setHolderMargin(int margin){
		RecyclerView.LayoutParams params=getHolderParams();
		params.setMargins(margin, margin, margin, margin);
		itemView.setLayoutParams(params);
	}
	
	public void setHolderBackgroundResource(int resId){
		itemView.setBackgroundResource(resId);
	}
	
	public void setHolderBackgroundDrawable(Drawable drawable){
		itemView.setBackground(drawable);
	}
}
