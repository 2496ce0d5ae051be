package com.gartenix.homebar.adapter;

import com.gartenix.homebar.adapter.mall.ProductType;
import com.gartenix.homebar.adapter.mall.SearchResultMerchantType;
import com.gartenix.homebar.adapter.mall.SearchResultTitleType;
import com.gartenix.homebar.model.SingleProduct;
import com.gartenix.homebar.model.SingleProductsList;
import com.gartenix.homebar.model.SupplierResult;

import core.mate.adapter.FlexibleRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城搜索结果的适配器
 * <p>
 * The merchants found for the keyword under their heading, then the goods found under a heading
 * with the style, price and sort filters.
 */
public class MallSearchResultAdapter extends FlexibleRecyclerAdapter {

    public final SearchResultMerchantType merchantType = new SearchResultMerchantType();
    public final SearchResultTitleType titleType = new SearchResultTitleType();
    public final ProductType productType = new ProductType();

    private final SearchResultTitleType.GoodsTitle merchantTitle = new SearchResultTitleType.GoodsTitle("相关商户", false);
    private final SearchResultTitleType.GoodsTitle goodsTitle = new SearchResultTitleType.GoodsTitle("相关商品", true);
    private SupplierResult supplierResult;
    private final List<SingleProduct> products = new ArrayList<>();

    public MallSearchResultAdapter() {
        setTypes(merchantType, titleType, productType);
    }

    /**
     * Shows the merchants and the first page of goods; either may be null.
     */
    public void refreshView(SupplierResult supplierResult, SingleProductsList productsList) {
        this.supplierResult = supplierResult;
        // Clearing first makes a refresh replace the goods of the previous search instead of
        // appending to them.
        products.clear();
        addProducts(productsList);
    }

    /**
     * Adds a further page of goods; null adds nothing.
     */
    public void addProducts(SingleProductsList productsList) {
        if (productsList != null && productsList.getGoods_list() != null) {
            products.addAll(productsList.getGoods_list());
        }
        // The items are rebuilt from scratch on every call. This keeps the merchant block ahead of
        // the goods and each heading shown once.
        List<Object> items = new ArrayList<>();
        // The merchant heading and block appear only when the supplier list has at least one
        // entry; an empty list shows neither.
        if (supplierResult != null && supplierResult.getSuppliers_list() != null
                && !supplierResult.getSuppliers_list().isEmpty()) {
            items.add(merchantTitle);
            items.add(supplierResult);
        }
        // The goods heading is left out until at least one goods item has been loaded.
        if (!products.isEmpty()) {
            items.add(goodsTitle);
            items.addAll(ProductType.split(products));
        }
        display(items);
    }
}
