/*
 * Shows a tip row with an icon, a text and an optional forward button, and passes taps on that
 * button to an OnTipListener. Icon drawables are cached by resource id across binds. The single
 * click handler is attached once per view holder, and the button's visible text doubles as the
 * value forwarded to the listener.
 */
package com.gartenix.homebar.adapter.mall;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ContextUtil;

public class TipType extends SimpleRecyclerType<TipType.Tip> implements View.OnClickListener{

    private OnTipListener listener;

    /**
     * Shared by all rows this type binds, so each icon id is loaded and sized once, and rows with
     * the same icon reuse the same Drawable object.
     */
    private SparseArray<Drawable> drawables = new SparseArray<>();

    public TipType(){
        super(R.layout.fragment_mall_tip);
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Registered once when the holder is created rather than on each bind, so this type's
        // onClick handles the button for every row.
        holder.setOnClickListener(R.id.button_fragment_mall_tip_forward, this);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, Tip data) {
        TextView tipTxtView = (TextView) holder.getViewById(R.id.textView_fragment_mall_tip);
        Drawable drawable = drawables.get(data.icon);
        if (drawable == null){
            drawable = ContextUtil.getDrawable(data.icon);
            // Both bounds use the intrinsic height, giving a square icon; setCompoundDrawables
            // draws with the bounds already set on the drawable.
            drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight());
            drawables.put(data.icon, drawable);
        }
        tipTxtView.setCompoundDrawables(drawable, null, null, null);
        tipTxtView.setText(data.getTip());
        // A null toPage hides the button. Otherwise the button shows the toPage text, which
        // onClick later reads back.
        if (data.toPage == null) {
            holder.setVisible(R.id.button_fragment_mall_tip_forward, false);
        }
        else {
            TextView textView = (TextView) holder.getViewById(R.id.button_fragment_mall_tip_forward);
            textView.setVisibility(View.VISIBLE);
            textView.setText(data.toPage);
        }
    }

    public void setListener(OnTipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_fragment_mall_tip_forward:
                if (listener != null) {
                    // Only the two listener constants are forwarded, and any other button text is
                    // ignored, so toPage must equal one of them for a tap to have an effect.
                    String forward = ((TextView)v).getText().toString();
                    switch (forward){
                        case OnTipListener.TO_MERCHANT:
                            listener.onTipForward(forward);
                            break;
                        case OnTipListener.TO_CATEGORY:
                            listener.onTipForward(forward);
                            break;
                    }
                }
                break;
        }
    }

    public static class Tip{

        int icon;
        String tip;
        String toPage;

        public Tip setIcon(int icon){
            this.icon = icon;
            return this;
        }

        public int getIcon() {
            return icon;
        }

        public String getTip() {
            return tip;
        }

        public Tip setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Tip setToPage(String toPage){
            this.toPage = toPage;
            return this;
        }

        public String getToPage(){
            return toPage;
        }

    }

    public interface OnTipListener {

        /**
         * Button labels that onClick compares against the tapped button's text.
         */
        String TO_MERCHANT = "查看全部";
        String TO_CATEGORY = "更多分类";

        void onTipForward(String toPage);
    }
}
