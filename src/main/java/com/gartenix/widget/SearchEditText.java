/*
 * Both constructors end in the two-argument one, which forces a single line and the search action
 * after the superclass has applied any XML attributes.
 */
package com.gartenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * One-line search box whose keyboard action is "search".
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context) {
		this(context, null);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}
}
