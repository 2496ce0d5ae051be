/*
 * Shows shopping-cart orders in a list, one row per order with the goods thumbnail, name, expected
 * shipping time, total price, quantity and a payment-status label. getView inflates a row once,
 * keeps its child views in a ViewHolder stored as the row's tag, and rebinds that holder when the
 * row is reused. A row click is mapped back to its order through the holder's bindPosition and
 * passed to the listener given to setOnShoppingOrderClickListener, if one is set.
 */
package com.gartenix.homebar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.model.ShoppingCartOder;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import java.util.List;

public class ShoppingCartListViewAdapter extends BaseAdapter {
    /**
     * Created lazily in getView from the parent's context, because the constructor receives no
     * context.
     */
    private LayoutInflater inflater;

    /**
     * The caller's list itself, not a copy, so remove changes the caller's list too.
     */
    private List<ShoppingCartOder> list;
    /**
     * May stay null, in which case row clicks do nothing.
     */
    private OnShoppingOrderClickListener onShoppingOrderClickListener;

    private LoadImageTools imageTools;

    public ShoppingCartListViewAdapter(List<ShoppingCartOder> l) {
        list = l;
        imageTools = new LoadImageTools(R.drawable.image_empty);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public ShoppingCartOder getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an order's id shifts after an earlier order is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder = null;
        // Only newly inflated rows get the click listener; it reads the holder from the clicked
        // view on each click instead of capturing position, because a recycled row shows different
        // orders over time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shoppingcart_oder_list, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_shoppingcart_goods);
            holder.goodName = (TextView) convertView.findViewById(R.id.tv_shoppingcart_good_name);
            holder.goodDeliverTime = (TextView) convertView.findViewById(R.id.tv_shoppingcart_delivery_time);
            holder.goodPrice = (TextView) convertView.findViewById(R.id.tv_shoppingcart_good_price);
            holder.payStatus = (TextView) convertView.findViewById(R.id.tv_shoppingcart_pay_status);
            holder.shadeIv = convertView.findViewById(R.id.shade_iv_shoppingcart_goods);
            holder.goodNumber = (TextView) convertView.findViewById(R.id.tv_shoppingcart_good_number);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // bindPosition holds the row's latest bound position; a row first built for
                    // position 0 and later reused for position 7 reports item 7.
                    ShoppingCartOder oder = getItem(holder.bindPosition);
                    if (onShoppingOrderClickListener != null) {
                        onShoppingOrderClickListener.onOrderClick(oder);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShoppingCartOder data = list.get(position);

        imageTools.setLoadImage(data.getGoods_thumb(), holder.image);
        holder.goodName.setText(data.getGoods_name());
        holder.goodDeliverTime.setText("完成下单，预计发货时间" + data.getShipping_time());
        holder.goodPrice.setText("¥" + data.getTotalPrice());
        holder.goodNumber.setText("数量为：" + data.getGoods_number());

        // Must be set on every bind, new or recycled, or a click would report the order this row
        // showed before.
        holder.bindPosition = position;
        holder.image.setTag(holder);

        int payStatus = data.getPay_status();
        // Every status sets both text and background, so a recycled row never keeps the previous
        // order's status; status 3 and other values show no background.
        if (payStatus == 1) {
            //待付款
            holder.payStatus.setText("待付款");
            holder.payStatus.setBackgroundResource(R.drawable.bg_wait_topay);
        } else if (payStatus == 2) {
            //已付款
            holder.payStatus.setText("已付款");
            holder.payStatus.setBackgroundResource(R.drawable.bg_had_pay);
        } else if (payStatus == 3) {
            //已退款
            holder.payStatus.setText("已退款");
            holder.payStatus.setBackgroundResource(0);
        } else {
            holder.payStatus.setText("");
            holder.payStatus.setBackgroundResource(0);
        }

        return convertView;
    }

    public void remove(int position) {
        list.remove(position);
        // Makes the list view rebuild its rows for the shortened list.
        notifyDataSetChanged();
    }

    public void setOnShoppingOrderClickListener(OnShoppingOrderClickListener onShoppingOrderClickListener) {
        this.onShoppingOrderClickListener = onShoppingOrderClickListener;
    }

    /**
     * Receives the order bound to the tapped row.
     */
    public interface OnShoppingOrderClickListener {
        public void onOrderClick(ShoppingCartOder oder);
    }

    class ViewHolder {
        TextView goodName;
        TextView goodDeliverTime;
        TextView goodPrice;
        TextView payStatus;
        TextView goodNumber;
        ImageView image;
        View shadeIv;

        /**
         * Position last bound into this holder, read by the row click handler.
         */
        int bindPosition;
    }
}
