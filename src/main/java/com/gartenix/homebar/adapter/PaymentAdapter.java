/*
 * Shows shopping-cart orders with a checkbox, price, quantity and plus/minus buttons, and tracks
 * which rows are checked so callers can list, join or total the selection. Check state lives in a
 * SparseBooleanArray keyed by adapter position, apart from the order objects. bindViewData
 * restores each checkbox from it, while the checkbox listener, selectAll and selectNone write to
 * it. Row taps and quantity buttons are forwarded to an OnPaymentListener, and each selection
 * change is reported through onOrderCheckedChanged. Because the keys are positions, the map is
 * tied to row slots, not to particular orders.
 */
package com.gartenix.homebar.adapter;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.gartenix.homebar.model.ShoppingCartOder;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreAdapter;
import core.mate.adapter.SimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends CoreAdapter<ShoppingCartOder> implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private final LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);
    /**
     * Maps adapter position to checked flag; get() returns false for any position never stored.
     */
    private final SparseBooleanArray checkStatus = new SparseBooleanArray();
    private OnPaymentListener onPaymentListener;
    /**
     * When false, the increase and decrease buttons are INVISIBLE, so they still take up their
     * space in the row.
     */
    private boolean editEnable;

    /**
     * Rebinds all rows so button visibility follows the new flag at once.
     */
    public void setEditEnable(boolean enable){
        this.editEnable = enable;
        notifyDataSetChanged();
    }
    public boolean isEditEnable(){
        return editEnable;
    }

    @Override
    protected SimpleViewHolder<ShoppingCartOder> createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_pendingpayment_item, parent, false);
        SimpleViewHolder<ShoppingCartOder> viewHolder = new SimpleViewHolder<>(view);
        viewHolder.setOnClickListener(R.id.button_pedingPayment_item_decrease ,this);
        viewHolder.setOnClickListener(R.id.button_pedingPayment_item_increase,this);
        viewHolder.setOnClickListener(R.id.frameLayout_pendingpayment_item ,this);
        CheckBox checkBox = (CheckBox) viewHolder.getViewById(R.id.check_pendingPayment_item_oder);
        // The holder is stored on the checkbox so onCheckedChanged can read the row position from
        // it.
        checkBox.setTag(viewHolder);
        checkBox.setOnCheckedChangeListener(this);
        return viewHolder;
    }

    @Override
    protected void bindViewData(SimpleViewHolder<ShoppingCartOder> holder, int position, ShoppingCartOder data, int viewType) {
        holder.setText(R.id.tv_pendingPayment_item_good_name,data.getGoods_name());
        holder.setText(R.id.tv_pendingPayment_item_delivery_time,"完成下单，预计发货时间" + data.getShipping_time());
        holder.setText(R.id.tv_pendingPayment_item_good_price,"¥" + data.getGoods_price());
        holder.setText(R.id.tv_pendingPayment_item_good_number,data.getGoods_number());
        ImageView imgView = (ImageView) holder.getViewById(R.id.iv_pendingPayment_item_goods);
        imageTools.setLoadImage(data.getGoods_thumb(),imgView);
        CheckBox checkable = (CheckBox)holder.getViewById(R.id.check_pendingPayment_item_oder);
        // setChecked calls the checkbox listener whenever the state actually changes, so binding a
        // recycled row can also write checkStatus and trigger an onOrderCheckedChanged report.
        checkable.setChecked(checkStatus.get(position));
        holder.setVisibility(R.id.button_pedingPayment_item_decrease,editEnable ? View.VISIBLE : View.INVISIBLE);
        holder.setVisibility(R.id.button_pedingPayment_item_increase,editEnable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, no click has any effect, including the checkbox branch that would
        // otherwise update checkStatus.
        if (onPaymentListener == null)
            return;
        int viewId = v.getId();
        SimpleViewHolder<ShoppingCartOder> holder = (SimpleViewHolder<ShoppingCartOder>) v.getTag();
        ShoppingCartOder oder = holder.getItem();
        if (viewId == R.id.frameLayout_pendingpayment_item){
            onPaymentListener.onPaymentClick(oder);
        }else if (viewId == R.id.check_pendingPayment_item_oder){
            CheckBox checkable = (CheckBox)holder.getViewById(R.id.check_pendingPayment_item_oder);
            boolean isChecked = checkable.isChecked();
            checkStatus.put(holder.getPosition(),isChecked);
            onPaymentListener.onOrderCheckedChanged(isChecked);
        }else if (viewId == R.id.button_pedingPayment_item_decrease){
            // The current quantity and goods id are passed as they are; the adapter never changes
            // the number itself, so the listener has to update the data and refresh the list.
            onPaymentListener.onDecreaseGoods(oder.getGoods_number(),oder.getGoods_id());
        }else if (viewId == R.id.button_pedingPayment_item_increase){
            onPaymentListener.onIncreaseGoods(oder.getGoods_number(),oder.getGoods_id());
        }
    }

    public List<ShoppingCartOder> getCheckedShoppingCartOder() {
        List<ShoppingCartOder> list = new ArrayList<>();
        // Walks only the stored keys, in ascending position order; a position stored as false
        // after being unchecked is skipped.
        for (int i = 0, size = checkStatus.size(); i < size; i++) {
            int position = checkStatus.keyAt(i);
            if (checkStatus.get(position))
                list.add(getItem(position));
        }
        return list;
    }

    public String getCheckedOrderIds() {
        // Builds goods ids in position order joined by commas, e.g. checked rows with ids 12 and
        // 40 give "12,40" once the trailing comma is cut; with nothing checked the result stays
        // empty and no cut happens.
        String ids = "";
        for (int i = 0, size = checkStatus.size(); i < size; i++) {
            int position = checkStatus.keyAt(i);
            if (checkStatus.get(position))
                ids += getItem(position).getGoods_id() + ",";
        }
        if (!TextUtils.isEmpty(ids))
            ids = ids.substring(0, ids.length() - 1);
        return ids;
    }

    public double getCheckedOrderPrice() {
        // Sums getTotalPrice over checked rows as a double; the result is 0.0 when nothing is
        // checked.
        double count = 0.0;
        for (int i = 0, size = checkStatus.size(); i < size; i++) {
            int position = checkStatus.keyAt(i);
            if (checkStatus.get(position))
                count += getItem(position).getTotalPrice();
        }
        return count;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SimpleViewHolder<ShoppingCartOder> holder = (SimpleViewHolder<ShoppingCartOder>) buttonView.getTag();
        // Runs for user taps and for setChecked during binding alike.
        checkStatus.put(holder.getPosition(),isChecked);
        if (onPaymentListener != null)
            onPaymentListener.onOrderCheckedChanged(isChecked);
    }

    public void selectAll(){
        // Clearing first drops keys left over from positions beyond the current count; then
        // positions count-1 down to 0 are marked, e.g. 3 rows give keys 0, 1 and 2.
        checkStatus.clear();
        for (int i = getCount() - 1; i >= 0; i--)
            checkStatus.put(i,true);
        notifyDataSetChanged();
        if (onPaymentListener != null)
            onPaymentListener.onOrderCheckedChanged(true);
    }

    public void selectNone(){
        // After clearing, get() reports false for every position.
        checkStatus.clear();
        notifyDataSetChanged();
        if (onPaymentListener != null)
            onPaymentListener.onOrderCheckedChanged(false);
    }

    public boolean isAllSelected(){
        // Checks positions 0 to getCount()-1, so an empty list counts as all selected.
        for (int i = 0, count = getCount(); i < count; i++)
            if (!checkStatus.get(i))
                return false;
        return true;
    }

    public void setOnPaymentListener(OnPaymentListener onPaymentListener) {
        this.onPaymentListener = onPaymentListener;
    }

    /**
     * Callbacks for row taps, selection changes and quantity requests; the quantity arrives as the
     * String that getGoods_number supplies.
     */
    public interface OnPaymentListener{
        void onPaymentClick(ShoppingCartOder good);
        void onOrderCheckedChanged(boolean isChecked);
        void onDecreaseGoods(String number,long id);
        void onIncreaseGoods(String number,long id);

    }
}
