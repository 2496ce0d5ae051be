/*
 * ImageView whose height is its width times a ratio, taken from the first RatioImageView attribute
 * or set with setRatio. Without one it measures like any ImageView.
 */
package com.gartenix.homebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalvenex.homebar.R;

public class RatioImageView extends ImageView {

    /**
     * Null disables the ratio; e.g. width 200 and ratio 0.75 give height 150.
     */
    private Float ratio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRatio(Float radio) {
        ratio = radio;
        requestLayout();
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        final int len = array.getIndexCount();
        for (int i = 0; i < len; i++) {
            int index = array.getIndex(i);
            switch (index) {
                case 0:
                    // If the attribute is absent the loop never reaches here, so ratio stays null
                    // rather than 0.
                    ratio = array.getFloat(index, 0.0f);
                    break;
            }
        }
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

            int childWidthSize = getMeasuredWidth();
            // The cast truncates, so 201 × 0.75 = 150.75 becomes 150. Under an UNSPECIFIED width
            // both sizes are 0.
            int childHeightSize = (int) (childWidthSize * ratio);

            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childHeightSize, View.MeasureSpec.EXACTLY);
        }

        // With both specs EXACTLY, ImageView keeps these sizes instead of fitting the drawable.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
