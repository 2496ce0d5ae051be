/*
 * Shows merchants in one outer list row, in one of two modes fixed when the object is built. The
 * no-argument constructor inflates a static layout with three images, each wired to report a fixed
 * supplier id. The other constructor takes a view class, expected to be a RecyclerView, that lists
 * MallSupplier items horizontally through MerchantAdapter. In both modes a tap ends at
 * OnMallSupplierListener.onSupplier with a supplier id string.
 */
package com.gartenix.homebar.adapter.mall;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.MallSupplier;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.widget.NoRecyclerAnim;
import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ViewUtil;

import java.util.Collection;
import java.util.List;

public class MerchantType extends SimpleRecyclerType<MerchantType.Merchants> {
    private OnMallSupplierListener listener;
    /**
     * Selects the mode; only the no-argument constructor sets it, and onViewHolderCreated and
     * bindViewData read it.
     */
    private boolean isShowStatic = false;

    public MerchantType() {
        super(R.layout.view_merchant_type_static);
        isShowStatic  = true;
    }

    public MerchantType(Class<? extends View> viewClass) {
        super(viewClass);
    }

    public void setListener(OnMallSupplierListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        if(isShowStatic){
            // These handlers call the listener directly, so setListener must be called before any
            // of the three images can be tapped.
            viewHolder.setOnClickListener(R.id.iv1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSupplier("9");
                }
            });
            viewHolder.setOnClickListener(R.id.iv2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSupplier("171");
                }
            });
            viewHolder.setOnClickListener(R.id.iv3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSupplier("190");
                }
            });
        }else{
            // This cast needs the class passed to the second constructor to be a RecyclerView or a
            // subclass of it.
            RecyclerView recyclerView = (RecyclerView) viewHolder.getCastView();
            recyclerView.setItemAnimator(new NoRecyclerAnim());
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            viewHolder.setHolderSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(191));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds 6 dp before the first item and 6 dp after the last, with no gap between
                    // items; in a one-item list only the left side gets it, because the first
                    // branch wins.
                    int position = parent.getChildAdapterPosition(view);
                    int left = 0, right = 0;
                    if (position == 0) {
                        left = AiiUtil.dip2px(HomebarApplication.getInstance(), 6);
                    } else if (position == recyclerView.getAdapter().getItemCount() - 1) {
                        right = AiiUtil.dip2px(HomebarApplication.getInstance(), 6);
                    }
                    outRect.left = left;
                    outRect.right = right;
                }
            });
        }
    }

    private class MerchantAdapter extends SimpleRecyclerAdapter<MallSupplier> implements View.OnClickListener {

        public MerchantAdapter(Collection<MallSupplier> items) {
            super(R.layout.fragment_mall_merchant_item, items);
        }

        @Override
        public void onViewHolderCreated(SimpleRecyclerViewHolder viewHolder, int viewType) {
            super.onViewHolderCreated(viewHolder, viewType);
            // The adapter handles the check button's taps itself, in onClick below.
            viewHolder.setOnClickListener(R.id.button_fragment_mall_merchant_item_check, this);
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, MallSupplier data, int viewType) {
            ImageView imgView = viewHolder.getViewById(R.id.imageView_fragment_mall_merchant_item);
            ImageUtil.loadImage(viewHolder.itemView.getContext(), imgView, data.getLogo());
            viewHolder.setText(R.id.textView_fragment_mall_merchant_item_name, data.getSuppliers_name());
            viewHolder.setText(R.id.textView_fragment_mall_merchant_item_count, "商品：" + data.getGoods_count());
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v.getId() == R.id.button_fragment_mall_merchant_item_check) {
                if (listener != null) {
                    // The code expects the tapped view's tag to hold its SimpleRecyclerViewHolder.
                    SimpleRecyclerViewHolder viewHolder = (SimpleRecyclerViewHolder) v.getTag();
                    int position = viewHolder.getAdapterPosition();
                    // A negative position means the holder is no longer tied to an adapter item,
                    // for example while it is being removed, so the tap is ignored.
                    if (position >= 0) {
                        MallSupplier supplier = getItem(position);
                        listener.onSupplier(supplier.getSuppliers_id());
                    }
                }
            }
        }

    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, Merchants data) {
        // The static layout takes no data, so nothing is bound in that mode.
        if(!isShowStatic){
            RecyclerView recyclerView = (RecyclerView) viewHolder.getCastView();
            MerchantAdapter adapter = (MerchantAdapter) recyclerView.getAdapter();
            // No adapter is installed at holder creation, so the first bind creates one with the
            // list, and later binds replace its contents through display.
            if (adapter == null) {
                MerchantAdapter adapter1 = new MerchantAdapter(data.getMerchants());
                recyclerView.setAdapter(adapter1);
            } else {
                adapter.display(data.getMerchants());
            }
        }
    }

    public interface OnMallSupplierListener {
        void onSupplier(String supplierId);
    }

    public static class Merchants {
        List<MallSupplier> merchants;

        public List<MallSupplier> getMerchants() {
            return merchants;
        }

        public void setMerchants(List<MallSupplier> merchants) {
            this.merchants = merchants;
        }
    }
}
