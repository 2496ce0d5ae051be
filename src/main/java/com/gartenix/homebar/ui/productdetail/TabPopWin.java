/*
 * A full-width popup, 37.5dp tall, that holds a product-detail tab bar built from a RadioGroup.
 * Callers can relabel the comment tab, listen for tab changes and check a tab in code.
 */
package com.gartenix.homebar.ui.productdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;

@SuppressLint("InflateParams")
public class TabPopWin extends PopupWindow{
	RadioGroup tabGroup;
	/**
	 * Default label applied in the constructor; kept in the field so the latest value is stored
	 * even when no comment tab exists.
	 */
	private String commentCount = "用户评价(0)";
	RadioButton commentTab ;
	public TabPopWin(Context context) {
		// The height is converted from dp to pixels. The layout is inflated with a null parent,
		// which is the lint warning suppressed on the class.
		super(LayoutInflater.from(context).inflate(R.layout.activity_product_detail_tabs, null, false), ViewGroup.LayoutParams.MATCH_PARENT, AiiUtil.dip2px(context, 37.5f));
		// A style of 0 makes the popup show and hide without animation.
		setAnimationStyle(0);
		View view = getContentView();
		commentTab = (RadioButton) view.findViewById(R.id.radioButton_product_detail_tabs_comment);
		tabGroup = (RadioGroup) view.findViewById(R.id.radioGroup_product_detail_tabs);
		setCommentCount(commentCount);
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
		// `findViewById` gives null if the layout has no such view; the text is still stored in
		// that case.
		if(commentTab != null){
			commentTab.setText(this.commentCount);
		}
	}

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener){
		tabGroup.setOnCheckedChangeListener(listener);
	}

	public void setTabChecked(int id){
		// `RadioGroup.check` notifies the listener set through `setOnCheckedChangeListener` when
		// the checked id changes.
		this.tabGroup.check(id);
	}
}
