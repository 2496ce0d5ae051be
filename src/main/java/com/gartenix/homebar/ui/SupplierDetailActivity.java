/*
 * Shows one supplier's profile (name, logo, scope, description and goods count) above a horizontal
 * strip of up to seven of its products. The screen opens through start(Context, BrandDetail),
 * which passes the detail as a serializable extra; start(Context, String) first fetches that
 * detail by id and then calls the other overload. onCreate reads the extra, binds the header
 * views, builds the adapter and then calls requestGoods, whose callback fills the adapter. Header
 * clicks open the supplier's products, its stores or the mall tab, and tapping a product opens its
 * detail page.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.BrandDetail;
import com.gartenix.homebar.model.SingleProduct;
import com.gartenix.homebar.packet.BrandDetailResponse;
import com.gartenix.homebar.packet.SingleProductsResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.homebar.utils.ViewUtil;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.TextUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplierDetailActivity extends BaseActivity implements View.OnClickListener, CoreRecyclerAdapter.OnItemClickListener {
    private BrandDetail brandDetail;
    /**
     * Intent extra key derived from the class's canonical name, so start writes and onCreate reads
     * the same key.
     */
    private static final String KEY_BRAND_DETAIL = BrandDetail.class.getCanonicalName();

    /**
     * Fetches the supplier detail with act=supplier_detail before launching. A network error shows
     * a toast, but a parse failure or a null result is only logged or ignored, so no screen opens
     * in those cases.
     */
    public static void start(final Context context, String supplierId) {
        Map<String, String> map = new HashMap<>();
        map.put("act", "supplier_detail");
        map.put("supplier_id", supplierId);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable arg0, boolean arg1, int tag) {
                super.onError(arg0, arg1, tag);
                ToastUtil.show(context, "网络连接不良");
            }
            @Override
            public void onSuccess(String arg0, int tag) {
                super.onSuccess(arg0, tag);
                try {
                    BrandDetailResponse resp = JSON.parseObject(arg0, BrandDetailResponse.class);
                    BrandDetail detail = resp.getResult();
                    if (detail != null) {
                        start(context, detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    public static void start(Context context, BrandDetail brandDetail) {
        Intent intent = new Intent(context, SupplierDetailActivity.class);
        intent.putExtra(KEY_BRAND_DETAIL, brandDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen cannot render without the detail, so a missing extra closes it before any
        // layout is set; the return keeps the findViewById calls below from running.
        brandDetail = (BrandDetail) getIntent().getSerializableExtra(KEY_BRAND_DETAIL);
        if (brandDetail == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_supplierdetail);
        findViewById(R.id.imageButton_supplier_back).setOnClickListener(this);
        findViewById(R.id.textView_supplier_allGoods).setOnClickListener(this);
        findViewById(R.id.textView_supplier_address).setOnClickListener(this);
        findViewById(R.id.btnToMall).setOnClickListener(this);
        nameTxtView = (TextView) findViewById(R.id.textView_supplier_name);
        nameTxtView.setText(brandDetail.getName());
        iconImgView = (ImageView) findViewById(R.id.imageView_supplier_logo);
        imageTools.setLoadImage(brandDetail.getSupplier_thumb(), iconImgView);

        descTxtView = (TextView) findViewById(R.id.textView_supplier_desc);
        String desc;
        // Null or empty scope falls back to a fixed placeholder text; the intro line below applies
        // the same rule to the description.
        if (!TextUtils.isEmpty(brandDetail.getScope())) {
            desc = brandDetail.getScope();
        } else {
            desc = "暂无简介";
        }
        descTxtView.setText(desc);

        introTxtView = (TextView) findViewById(R.id.textView_supplier_intro);
        introTxtView.setText(!TextUtils.isEmpty(brandDetail.getDescription()) ? brandDetail.getDescription() : "暂无简介");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_supplier);
        // Horizontal, non-reversed layout, so the products scroll sideways in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SimpleRecyclerAdapter<SingleProduct>(R.layout.activity_supplierdetail_item) {
            @Override
            protected void bindViewData(SimpleRecyclerViewHolder holder, int position, SingleProduct data, int viewType) {
                ImageView imgView = (ImageView) holder.getViewById(R.id.imageView_supplierDetail_product_item_img);
                imageTools.setLoadImage(data.getGoods_thumb(), imgView);
                holder.setText(R.id.textView_supplierDetail_product_item_title, data.getGoods_name());

                // A null or "0.00" promotion price counts as no promotion, so the shop price is
                // shown; e.g. promote "0.00" and shop "59.00" displays "￥59.00". Otherwise the
                // promotion price becomes the main price and the shop price goes to the
                // original-price view through ViewUtil.setTextLine.
                if (data.getPromote_price() == null || "0.00".equals(data.getPromote_price())) {
                    holder.setText(R.id.textView_supplierDetail_product_item_price, "￥" + data.getShop_price());
                    holder.getViewById(R.id.tv_original_price).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.textView_supplierDetail_product_item_price, "￥"+data.getPromote_price());
                    holder.getViewById(R.id.tv_original_price).setVisibility(View.GONE);
                    ViewUtil.setTextLine((TextView) holder.getViewById(R.id.tv_original_price), "￥"+data.getShop_price());
                }
            }
        };
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        goodsCountTxtView = (TextView) findViewById(R.id.textView_supplier_goodsCount);
        goodsCountTxtView.setText(brandDetail.getGoods_count());

        // With no address the address link is hidden, so the StoreListActivity branch in onClick
        // is reachable only for suppliers that have one.
        if (TextUtil.isEmpty(brandDetail.getAddress())) {
            findViewById(R.id.textView_supplier_address).setVisibility(View.GONE);
        }

        // Called last because its response callback writes into adapter, which must already be
        // assigned.
        requestGoods();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageButton_supplier_back) {
            finish();
        } else if (id == R.id.textView_supplier_allGoods) {
            // The supplier's numeric id is passed as a string, together with its name.
            ProductActivity.startBySuppllier(this, brandDetail.getName(), String.valueOf(brandDetail.getId()));
        } else if (id == R.id.textView_supplier_address) {
            StoreListActivity.start(this, String.valueOf(brandDetail.getId()));
        }else if (v.getId() == R.id.btnToMall) {
            startActivity(new Intent(this, MainActivity.class).putExtra(MainActivity.KEY_TO_WHERE, MainActivity.INDEX_MALL));
        }
    }

    /**
     * Field initializers run before onCreate, so imageTools is ready there even though it is
     * declared below; R.drawable.image_empty is handed to its constructor.
     */
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);
    private ImageView iconImgView;
    private TextView nameTxtView, descTxtView, introTxtView;
    private RecyclerView recyclerView;
    private SimpleRecyclerAdapter<SingleProduct> adapter;
    private TextView goodsCountTxtView;

    private void requestGoods() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "goods_list");
        // In the HOMEBAR app type the goods are filtered by this brand's id. In any other type
        // they are filtered by the configured merchant id, which is left out when empty, and
        // is_merchants=1 is added.
        if(HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR){
            map.put("suppliers_id", String.valueOf(brandDetail.getId()));//为品牌商ID
        }else {
            String merchantId = ConfigHelper.getMerchantId();
            if(!TextUtils.isEmpty(merchantId)){
                map.put("suppliers_id", merchantId);//为商家ID
            }
            map.put("is_merchants", "1");
        }

        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String arg0, int arg1) {
                super.onSuccess(arg0, arg1);
                try {
                    SingleProductsResponse resp = JSON.parseObject(arg0, SingleProductsResponse.class);
                    if (resp.getError() == 0) {
                        List<SingleProduct> products = resp.getResult().getGoods_list();
                        // Caps the strip at seven items; a list of 10 becomes items 0–6. subList
                        // returns a view of the parsed list.
                        if (products != null && products.size() > 7) {
                            products = products.subList(0, 7);
                        }
                        adapter.display(products);
                    } else if(resp.getError() != 2004){
                        if (resp.getMessage().trim() != null && resp.getMessage().trim().length() > 0) {
                            ToastUtil.show(SupplierDetailActivity.this, resp.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // The position comes from the same adapter, so it indexes one of the at most seven
        // displayed products.
        ProductDetailActivity.start(this, adapter.getItem(position).getGoods_id());
    }
}
