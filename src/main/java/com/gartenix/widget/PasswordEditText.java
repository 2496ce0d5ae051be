/*
 * A horizontal row holding an EditText for a password and a CheckBox that toggles whether the text
 * is shown. Both children are built in code in init, which reads the android hint and
 * textColorHint attributes from XML. Checking the box switches the input type to visible password,
 * and unchecking it restores the hidden one. getText, setText and setRightResource pass through to
 * the inner children.
 */
package com.gartenix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;

/**
 * 密码编辑框
 */
public class PasswordEditText extends LinearLayout  implements CompoundButton.OnCheckedChangeListener{
	private EditText editText;
	private CheckBox checkBox;
	public PasswordEditText(Context context) {
		super(context);
		init(context,null);
	}
	public PasswordEditText(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}
	@SuppressLint("NewApi")
	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}
	
	/**
	 * Namespace used to look up the standard android: attributes in the raw AttributeSet.
	 */
	static final String ANDROIDXML = "http://schemas.android.com/apk/res/android";
	private void init(Context context,AttributeSet attrs) {
		editText = new EditText(context);
		editText.setTextColor(getResources().getColor(R.color.normal_text_color));
		// Width 0 with weight 1 makes the field take all the space the CheckBox leaves.
		editText.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setPadding(AiiUtil.dip2px(context, 8),AiiUtil.dip2px(context, 4),AiiUtil.dip2px(context, 8),AiiUtil.dip2px(context, 4));
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		String hint="";
		// Color.WHITE is 0xFFFFFFFF, which is -1 as an int, so when attrs is null the check below
		// still picks the gray fallback.
		int textColorHint=Color.WHITE;
		if(null!=attrs){
			// A resource reference gives a positive id; otherwise the hint is read as a literal
			// string, which is null when the attribute is absent and is then skipped by isEmpty.
			int hintId=attrs.getAttributeResourceValue(ANDROIDXML, "hint", -1);
			if(hintId>0){
				hint=getResources().getString(hintId);
			}
			else{
				hint=attrs.getAttributeValue(ANDROIDXML, "hint");
			}
			int textColorId=attrs.getAttributeResourceValue(ANDROIDXML, "textColorHint", -1);
			if(textColorId>0){
				textColorHint=getResources().getColor(textColorId);
			}
			else{
				// An absent attribute yields -1 here, which selects the gray fallback below.
				textColorHint=attrs.getAttributeIntValue(ANDROIDXML, "textColorHint", -1);
			}
		}
		if(!TextUtils.isEmpty(hint)){
			editText.setHint(hint);
		}
		// -1 表示未设置提示文字颜色
		if(textColorHint!=-1){
			editText.setHintTextColor(textColorHint);
		}
		else{
			editText.setHintTextColor(getResources().getColor(R.color.text_gray_login));
		}
		checkBox = new CheckBox(context);
		// This is the default toggle drawable, and setRightResource can replace it later.
		checkBox.setButtonDrawable(R.drawable.password_selector);
		addView(editText);
		addView(checkBox);
		setPadding(AiiUtil.dip2px(context, 16),AiiUtil.dip2px(context, 4),AiiUtil.dip2px(context, 16),AiiUtil.dip2px(context, 4));
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);
		checkBox.setOnCheckedChangeListener(this);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// The visible variation is set with TYPE_CLASS_TEXT, like the hidden state below.
			// Changing the input type may move the cursor.
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			// Restores the same hidden variation that init sets.
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
	}
	
	public Editable getText(){
		return editText.getText();
	};
	
	public void setText(CharSequence text){
		 editText.setText(text);
	}
	
	public void setRightResource(int resId){
		checkBox.setButtonDrawable(resId);
	}
	
}
