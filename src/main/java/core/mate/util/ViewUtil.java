/*
 * Reads display metrics through the application Context to convert dp, report screen size and
 * status bar height, and sets a View's width.
 */
package core.mate.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import core.mate.Core;

/**
 * 尺寸与View的工具
 */
public final class ViewUtil{
	
	private ViewUtil(){ }
	
	private static DisplayMetrics getMetrics(){
		return Core.getInstance().getAppContext().getResources().getDisplayMetrics();
	}
	
	/**
	 * dp转px，四舍五入
	 */
	public static int dpToPx(float dp){
		// At density 2.75, 10 dp is 27.5 px, which rounds to 28.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getMetrics()));
	}
	
	public static int getScreenWidth(){
		return getMetrics().widthPixels;
	}
	
	public static int getScreenHeight(){
		return getMetrics().heightPixels;
	}
	
	/**
	 * 状态栏高度，系统没有提供时为0
	 */
	public static int getStatusBarHeight(){
		Resources res=Core.getInstance().getAppContext().getResources();
		int id=res.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is missing, hence the id>0 check.
		return id>0?res.getDimensionPixelSize(id):0;
	}
	
	/**
	 * 改变View的宽度，没有LayoutParams时以高度WRAP_CONTENT新建
	 */
	public static void setWidth(View view, int width){
		ViewGroup.LayoutParams params=view.getLayoutParams();
		if(params==null){
			params=new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}else{
			params.width=width;
		}
		// Called in both branches, so a view whose params were edited in place still gets a new
		// layout request.
		view.setLayoutParams(params);
	}
}
