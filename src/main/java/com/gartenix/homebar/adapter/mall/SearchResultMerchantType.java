/*
 * Shows supplier search results as one recycler item whose root LinearLayout is refilled with one
 * inflated row per Supplier. Each row shows the logo through LoadImageTools, plus the name,
 * description and goods count. Tapping a row hands its Supplier to the ItemClickListener.
 */
package com.gartenix.homebar.adapter.mall;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.homebar.model.Supplier;
import com.gartenix.homebar.model.SupplierResult;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class SearchResultMerchantType extends SimpleRecyclerType<SupplierResult>{

    private ItemClickListener itemClickListener;
    /**
     * Image loader with image_empty as its placeholder drawable, shared by every row.
     */
    private LoadImageTools tools = new LoadImageTools(R.drawable.image_empty);

    public SearchResultMerchantType() {
        super(R.layout.view_search_result_merchant);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder vh, int position, SupplierResult data) {
         // When the list is null, the root's existing children are left in place.
         if (data.getSuppliers_list()!=null){
             LinearLayout linearLayout = (LinearLayout) vh.getCastView();
             // A recycled holder still carries rows from an earlier bind, so those are cleared
             // before the rows for this result are added.
             linearLayout.removeAllViews();
             for (Supplier s:data.getSuppliers_list()){
                 linearLayout.addView(getItemView(s));
             }
         }
    }

    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration(){
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = AiiUtil.dip2px(getContext(),1);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            c.drawColor(Color.rgb(249,250,255));
        }
    };

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public interface ItemClickListener{
        void onItemClick(Supplier data);
    }


    private LinearLayout getItemView(final Supplier data) {

        // Inflated with no parent, so the XML root's layout params are dropped and addView gives
        // the row default LinearLayout params.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_supplierlist_item, null);
        ImageView imageView = (ImageView) linearLayout
                .findViewById(R.id.imageView_supplierList_item_logo);
        tools.setLoadImage(data.getSupplier_thumb(), imageView);

        TextView name = (TextView) linearLayout
                .findViewById(R.id.textView_supplierList_item_name);
        TextView desc = (TextView) linearLayout
                .findViewById(R.id.textView_supplierList_item_desc);
        TextView count = (TextView) linearLayout
                .findViewById(R.id.textView_supplierList_item_goodsCount);
        name.setText(data.getName());
        // A null or empty description shows a fixed placeholder text instead.
        desc.setText(TextUtils.isEmpty(data.getDescription())?"暂无简介":data.getDescription());
        count.setText(data.getGoods_count());

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set. The listener is read at tap time, so
                // setting it after binding still works.
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(data);
                }

            }
        });
        // A 5dp bottom padding spaces each row from the next.
        linearLayout.setPadding(0, 0, 0, AiiUtil.dip2px(getContext(),5));


        return linearLayout;
    }
}
