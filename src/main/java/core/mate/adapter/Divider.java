/*
 * Describes a divider row as a height in px plus either a drawable resource or an ARGB color. Each
 * background setter switches useColor to its own mode, so the last one called wins; for example,
 * setDrawableColor(c).setDrawableRes(r) draws the resource.
 */
package core.mate.adapter;

/**
 * 分割线，由{@link RecyclerDividerType}显示。以drawable资源或颜色为背景
 */
public class Divider{
	private int height;
	private int drawableRes;
	private int drawableColor;
	private boolean useColor;
	
	/**
	 * @param height px
	 */
	public Divider setHeight(int height){
		this.height=height;
		return this;
	}
	
	public Divider setDrawableRes(int drawableRes){
		this.drawableRes=drawableRes;
		this.useColor=false;
		return this;
	}
	
	/**
	 * @param drawableColor ARGB颜色
	 */
	public Divider setDrawableColor(int drawableColor){
		this.drawableColor=drawableColor;
		this.useColor=true;
		return this;
	}
	
	public int getHeight(){
		return height;
	}
	
	public int getDrawableRes(){
		return drawableRes;
	}
	
	public int getDrawableColor(){
		return drawableColor;
	}
	
	public boolean isUseColor(){
		return useColor;
	}
}
