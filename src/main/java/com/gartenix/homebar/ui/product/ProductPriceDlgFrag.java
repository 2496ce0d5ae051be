/*
 * A frameless dialog fragment offering price orderings as TextViews in a fixed layout. Every
 * TextView gets this fragment as its click listener, and the one whose text matches the current
 * choice is marked selected. Tapping an option dismisses the dialog, turns PRICE_NONE into null,
 * stores the result and reports it to the listener; tapping the background only dismisses.
 * newInstance stores a top margin in the arguments, and that value sizes a spacer view when
 * nonzero. getSortIndex turns a choice into a numeric code.
 */
package com.gartenix.homebar.ui.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.ui.dlg.BaseDlgFrag;
import com.jalvenex.homebar.R;

public class ProductPriceDlgFrag extends BaseDlgFrag implements View.OnClickListener {
    private static final String KEY_MARGIN_TOP = "KEY_MARGIN_TOP";

    private OnPriceListener listener;
    /**
     * Null means no ordering; onActivityCreated turns a null or empty value into PRICE_NONE so
     * that option is highlighted.
     */
    private String selected;

    public static ProductPriceDlgFrag newInstance(int marginTop) {
        ProductPriceDlgFrag frag = new ProductPriceDlgFrag();
        Bundle args = new Bundle();
        args.putInt(KEY_MARGIN_TOP, marginTop);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
        setWinAnimStyle(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_price_popup_item, container, false);
        // The root closes the dialog; TextViews have their own listener, so only taps outside the
        // options reach this one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Walks the whole view tree depth-first and attaches this fragment to every leaf TextView.
        injectListener(view);

        if (null != getArguments()) {
            int marginTop = getArguments().getInt(KEY_MARGIN_TOP, 0);
            // Zero keeps the spacer's layout height; any other value becomes its height in pixels.
            if (marginTop != 0) {
                View viewTop = view.findViewById(R.id.viewTop);
                ViewGroup.LayoutParams params = viewTop.getLayoutParams();
                params.height = getArguments().getInt(KEY_MARGIN_TOP);
                viewTop.setLayoutParams(params);
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selected = !TextUtils.isEmpty(selected) ? selected : OnPriceListener.PRICE_NONE;
        refreshTextView(getView(), selected);
    }

    /**
     * Depth-first walk that marks each leaf TextView selected only when its text equals the
     * choice, and clears all the others.
     */
    private void refreshTextView(View view, String selected) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; ++i) {
                refreshTextView(viewGroup.getChildAt(i), selected);
            }
        } else if (view instanceof TextView) {
            view.setSelected(((TextView) view).getText().equals(selected));
        }
    }

    private void injectListener(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; ++i) {
                injectListener(viewGroup.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            view.setOnClickListener(this);
        }
    }

    public void setListener(OnPriceListener listener) {
        this.listener = listener;
    }

    public String getSelected() {
        return selected;
    }

    @Override
    public void onClick(View v) {
        // With no listener the tap only dismisses and selected keeps its old value.
        dismiss();
        if (v instanceof TextView && listener != null) {
            String name = ((TextView) v).getText().toString();
            // Choosing PRICE_NONE is reported and stored as null.
            if (OnPriceListener.PRICE_NONE.equals(name)) {
                name = null;
            }
            selected = name;
            if (listener != null) {
                listener.onPrice(selected);
            }
        }
    }

    /**
     * PRICE_HIGH_TO_LOW maps to 1 and PRICE_LOW_TO_HIGH to 2; anything else, including null or
     * PRICE_NONE, gives -1.
     */
    public static int getSortIndex(String selected) {
        int idx = -1;
        if (OnPriceListener.PRICE_HIGH_TO_LOW.equals(selected))
            idx = 1;
        else if (OnPriceListener.PRICE_LOW_TO_HIGH.equals(selected))
            idx = 2;
        return idx;
    }

    /**
     * Selection and highlighting compare these strings with the TextView labels, so each label
     * must match a constant exactly.
     */
    public interface OnPriceListener {
        String PRICE_NONE = "不限";
        String PRICE_HIGH_TO_LOW = "价格由高到低";
        String PRICE_LOW_TO_HIGH = "价格由低到高";

        void onPrice(String price);
    }
}
