/*
 * Title bar built from the custom_title_view layout, with a centre title, a left image, and a
 * right slot that shows either text or an image. XML attributes set the first title and right-side
 * content; later setters change the title and right text and attach click listeners.
 * setRightViewClick binds to whichever right view is visible at the moment it is called, so call
 * it after the right side is set up.
 */
package com.gartenix.homebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.homebar.utils.ConfigHelper;
import com.jalvenex.homebar.R;

public class CustomTitleView extends RelativeLayout {

    TextView tvCenter;
    TextView tvRight;
    ImageView ivLeft;
    ImageView ivRight;

    public CustomTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleView(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true the children are added to this view and the returned view is this
        // one, so the lookups below search this view.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_title_view, this, true);
        tvCenter = (TextView) view.findViewById(R.id.tv_center);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        ivLeft = (ImageView) view.findViewById(R.id.iv_left);
        ivRight = (ImageView) view.findViewById(R.id.iv_right);

        // When built in code without attributes, the title keeps whatever the layout defines and
        // the right side is left unchanged.
        if (null == attrs) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleView);
        // Values are read by position in the CustomTitleView styleable: 0 is the title, 3 the
        // right text, 2 the right image. An empty title falls back to the app name.
        String title = ta.getString(0);
        if (!TextUtils.isEmpty(title)) {
            tvCenter.setText(title);
        } else {
            tvCenter.setText(ConfigHelper.getAppName());
        }
        String rText = ta.getString(3);
        if (!TextUtils.isEmpty(rText)) {
            tvRight.setText(rText);
            tvRight.setVisibility(VISIBLE);
            ivRight.setVisibility(GONE);
        }
        // This is checked after the text, so when both are given the image wins and the text is
        // hidden.
        Drawable rImg = ta.getDrawable(2);
        if (null != rImg) {
            ivRight.setVisibility(VISIBLE);
            ivRight.setImageDrawable(rImg);
            tvRight.setVisibility(GONE);
        }
        ta.recycle();

    }

    /**
     * The listener stays where it was put even if visibility changes later; e.g. a later
     * setRightText leaves it on the image.
     */
    public void setRightViewClick(OnClickListener onClickListener) {
        if (ivRight.getVisibility() == VISIBLE) {
            ivRight.setOnClickListener(onClickListener);
        } else {
            tvRight.setOnClickListener(onClickListener);
        }
    }

    public void setTitleText(String str) {
        if (TextUtils.isEmpty(str)) {
            tvCenter.setText("");
        } else {
            tvCenter.setText(str);
        }
    }

    /**
     * Makes the text visible but does not hide the right image.
     */
    public void setRightText(String str) {
        tvRight.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(str)) {
            tvRight.setText("");
        } else {
            tvRight.setText(str);
            tvRight.setVisibility(VISIBLE);
        }
    }

    public TextView getRightTextView() {
        tvRight.setVisibility(VISIBLE);
        return tvRight;
    }


    public void setLeftViewClick(OnClickListener onClickListener) {
        ivLeft.setOnClickListener(onClickListener);
    }
}
