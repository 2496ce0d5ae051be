/*
 * Wraps one view and finds its children by id through a cache, so each id is searched with
 * findViewById only until it is found once. All the setters go through getViewById, so they assume
 * the id exists under the wrapped view.
 */
package core.mate.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 持有一个View并缓存其中按id找到的子View。
 * 泛型方法放在这个非泛型的类里，使以原始类型使用的子类（如SimpleViewHolder）仍能推断返回的View类型
 */
public abstract class AbsViewHolder{
	private final View view;
	/**
	 * Maps id to found child. Ids that were not found are never stored, so they are searched again
	 * on every call.
	 */
	private final SparseArray<View> views=new SparseArray<>();
	
	public AbsViewHolder(View view){
		this.view=view;
	}
	
	public View getView(){
		return view;
	}
	
	@SuppressWarnings("unchecked")
	public <V extends View> V getCastView(){
		// Unchecked cast: a V that does not match the real view type fails with ClassCastException
		// at the caller's assignment, not here.
		return (V)view;
	}
	
	/**
	 * 找不到时为null
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V getViewById(int id){
		View child=views.get(id);
		if(child==null){
			child=view.findViewById(id);
			if(child!=null){
				views.put(id, child);
			}
		}
		return (V)child;
	}
	
	public void setText(int id, CharSequence text){
		// The child must exist and be a TextView, otherwise this line or the next throws.
		TextView textView=getViewById(id);
		textView.setText(text);
	}
	
	public void setVisibility(int id, int visibility){
		getViewById(id).setVisibility(visibility);
	}
	
	/**
	 * @param visible true为VISIBLE，false为GONE
	 */
	public void setVisible(int id, boolean visible){
		setVisibility(id, visible?View.VISIBLE:View.GONE);
	}
	
	/**
	 * 设置子View的点击监听，并以本holder为其tag，以便在回调中取得位置
	 */
	public void setOnClickListener(int id, View.OnClickListener listener){
		View child=getViewById(id);
		child.setTag(this);
		child.setOnClickListener(listener);
	}
	
	/**
	 * 设置子View的宽高，px
	 */
	public void setSize(int id, int width, int height){
		View child=getViewById(id);
		ViewGroup.LayoutParams params=child.getLayoutParams();
		// Without layout params a new pair is built; existing params are changed in place, so
		// margins and other fields survive.
		if(params==null){
			params=new ViewGroup.LayoutParams(width, height);
		}else{
			params.width=width;
			params.height=height;
		}
		child.setLayoutParams(params);
	}
}
