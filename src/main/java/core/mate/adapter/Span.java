/*
 * Vertical gap for RecyclerSpanType whose height is given in dp and stored in px; it is 0 until
 * set.
 */
package core.mate.adapter;

import core.mate.util.ViewUtil;

/**
 * 透明的空白，由{@link RecyclerSpanType}显示
 */
public class Span{
	private int height;
	
	public Span setHeightDp(int dp){
		this.height=ViewUtil.dpToPx(dp);
		return this;
	}
	
	/**
	 * px
	 */
	public int getHeight(){
		return height;
	}
}
