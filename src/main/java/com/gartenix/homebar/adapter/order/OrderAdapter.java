/*
 * Shows a list of orders, one row per order, each holding a nested ListView of that order's goods,
 * a state label and an action button. Each row's goods list gets its own OrderGoodsAdapter, but
 * they all share the single image loader kept here. Taps on the action button or on any goods row
 * are traced back to their order through the row's view holder. They are then passed to the
 * OnOrderListener, which must be set first or the taps are dropped.
 */
package com.gartenix.homebar.adapter.order;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Order;
import com.gartenix.homebar.ui.order.OrderState;
import com.gartenix.homebar.ui.order.StateFactory;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.DataUtil;

public class OrderAdapter extends SimpleRecyclerAdapter<Order> implements AdapterView.OnItemClickListener {
	private OnOrderListener listener;
	/**
	 * Given to every nested goods adapter, so all rows use one loader with the same empty-image
	 * placeholder.
	 */
	private LoadImageTools imageTools=new LoadImageTools(R.drawable.image_empty);
	public OrderAdapter() {
		super(R.layout.activity_order_item);
	}

	@Override
	protected void onViewHolderCreated(SimpleRecyclerViewHolder holder, int viewType) {
		super.onViewHolderCreated(holder, viewType);
		// Merchant builds hide the button row and personal builds show it; any other app type
		// keeps the layout's own visibility.
		if (HomebarApplication.getInstance().appType==HomebarApplication.AppType.MERCHANT){//商户端
			holder.getViewById(R.id.ll_btns).setVisibility(View.GONE);
		}else if(HomebarApplication.getInstance().appType==HomebarApplication.AppType.HOMEBAR){//个人端
			holder.getViewById(R.id.ll_btns).setVisibility(View.VISIBLE);
		}
		// The nested adapter is created once per view holder, and bindViewData later reuses it by
		// reading it back from the ListView.
		final ListView listView =(ListView)holder.getViewById(R.id.listView_order_item);
		final OrderGoodsAdapter adapter = new OrderGoodsAdapter();
		adapter.setImageTools(imageTools);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		holder.setOnClickListener(R.id.button_order_item_do, this);
	}

	@Override
	protected void bindViewData(SimpleRecyclerViewHolder holder, int position, Order order, int type) {

		final ListView listView =(ListView)holder.getViewById(R.id.listView_order_item);
		final OrderGoodsAdapter adapter = (OrderGoodsAdapter) listView.getAdapter();
		adapter.display(order.getGoods_list());
		// The adapter is set again after display, so the ListView picks up the new goods list.
		listView.setAdapter(adapter);

		// 根据订单的状态设置状态的描述
		final OrderState state = StateFactory.getState(order);
		final TextView textView = (TextView) holder.getViewById(R.id.textView_order_item_state);
		textView.setText(state.getName());
		// Pay status 0 gets the first colour and any other value gets the second.
		textView.setTextColor(order.getPay_status() == 0 ? 0xFFFA4242 : 0xFF465A72);

		holder.setText(R.id.button_order_item_do, state.getAction());

		// For example, 3 goods with an order amount of 25.00 give "共3件商品，合计：￥25.00".
		StringBuilder formatBuilder = new StringBuilder();
		formatBuilder.append("共");
		formatBuilder.append(DataUtil.getSize(order.getGoods_list()));
		formatBuilder.append("件商品，合计：￥");
		formatBuilder.append(order.getOrder_amount());
		holder.setText(R.id.textView_order_item_info, formatBuilder.toString());
	}

	public void setListener(OnOrderListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 从视图中获取订单
	 */
	public Order getItemFromView(View view) {
		// Returns null when the tag is not a view holder, or when the position is outside the
		// list, such as a negative position while the row is detached.
		if (view.getTag() instanceof SimpleRecyclerViewHolder) {
			final SimpleRecyclerViewHolder holder = (SimpleRecyclerViewHolder) view.getTag();
			final int adapterPosition = holder.getAdapterPosition();
			if (adapterPosition >= 0 && getItemCount() > adapterPosition) {
				return getItem(adapterPosition);
			}
		}
		return null;
	}

	@Override
	public void onClick(View view) {
		// 点击按钮触发特定动作
		if (view.getId() == R.id.button_order_item_do) {
			final Order order = getItemFromView(view);
			if (order != null && listener != null) {
				listener.onOrderAction(order);
			}
		}else {
			super.onClick(view);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// The ListView's parent is taken as the row view carrying the holder tag; if that
			// lookup fails, the listener receives null.
			listener.onOrderDetail(getItemFromView((View) parent.getParent()));
		}
	}

	public interface OnOrderListener {
		void onOrderAction(Order order);

		void onOrderDetail(Order order);
	}
}
