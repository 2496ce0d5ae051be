package com.gartenix.homebar.adapter;

import com.gartenix.homebar.adapter.mall.CateRecommendTitleType;
import com.gartenix.homebar.adapter.mall.CategoryType;
import com.gartenix.homebar.adapter.mall.LoadType;
import com.gartenix.homebar.adapter.mall.ProductType;
import com.gartenix.homebar.model.MallCategory;
import com.gartenix.homebar.model.SingleProduct;
import com.gartenix.homebar.model.SingleProductsList;

import core.mate.adapter.FlexibleRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城分类页的适配器
 * <p>
 * One category tab of the mall: its sub-categories in a strip, then the tab's goods under a
 * heading, and a footer telling whether more goods can be loaded.
 */
public class MallCategoryAdapter extends FlexibleRecyclerAdapter {

    public final ProductType productType = new ProductType();
    public final CategoryType categoryType = new CategoryType();
    private final CateRecommendTitleType titleType = new CateRecommendTitleType();
    private final LoadType loadType = new LoadType();

    private final CategoryType.Categorys categorys = new CategoryType.Categorys();
    private final CateRecommendTitleType.RecommendTitle title = new CateRecommendTitleType.RecommendTitle("为你推荐");
    private final List<SingleProduct> products = new ArrayList<>();

    public MallCategoryAdapter() {
        setTypes(productType, categoryType, titleType, loadType);
    }

    public void refresh(List<MallCategory> categories) {
        categorys.setCategories(categories);
        rebuild();
    }

    /**
     * Shows the first page of goods in place of those shown.
     */
    public void addProducts(SingleProductsList result) {
        // Clearing first makes the first page replace the goods rather than add to them. The
        // footer mode is then set from the result.
        products.clear();
        loadMoreProduct(result);
    }

    /**
     * Adds a further page of goods.
     */
    public void loadMoreProduct(SingleProductsList result) {
        // A null goods list adds nothing, but the footer mode is still set from the result and the
        // list is rebuilt. result itself must not be null.
        if (result.getGoods_list() != null) {
            products.addAll(result.getGoods_list());
        }
        loadType.setMode(result.hasNext() ? LoadType.MODE_LOAD_MORE : LoadType.MODE_NO_MORE);
        rebuild();
    }

    private void rebuild() {
        List<Object> items = new ArrayList<>();
        // The sub-category strip shows only when there are categories.
        if (categorys.getCategories() != null && !categorys.getCategories().isEmpty()) {
            items.add(categorys);
        }
        // Without goods, neither the heading nor the footer is shown.
        if (!products.isEmpty()) {
            items.add(title);
            items.addAll(ProductType.split(products));
            items.add(loadType);
        }
        display(items);
    }
}
