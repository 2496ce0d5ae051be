/*
 * Builds the mall home list from data holders that the refresh methods fill one at a time, and
 * every refresh rebuilds and shows the whole item list. rebuild puts the ad banner first on its
 * own. Hot goods, merchants and categories each follow as a shadow, a tip and the content. The
 * goods come last as a shadow, a tip, the rows from ProductType.split and the load footer. A
 * section with no data is left out together with its shadow and tip. A change of footer mode
 * refreshes only the footer.
 */
package com.gartenix.homebar.adapter;

import android.support.v7.widget.RecyclerView;

import com.gartenix.homebar.adapter.mall.CategoryType;
import com.gartenix.homebar.adapter.mall.HotType;
import com.gartenix.homebar.adapter.mall.LoadType;
import com.gartenix.homebar.adapter.mall.MerchantType;
import com.gartenix.homebar.adapter.mall.PollType;
import com.gartenix.homebar.adapter.mall.ProductType;
import com.gartenix.homebar.adapter.mall.ShadowType;
import com.gartenix.homebar.adapter.mall.TipType;
import com.gartenix.homebar.model.MallAd;
import com.gartenix.homebar.model.MallCategory;
import com.gartenix.homebar.model.MallHot;
import com.gartenix.homebar.model.MallSupplier;
import com.gartenix.homebar.model.PollData;
import com.gartenix.homebar.model.SingleProduct;
import com.jalvenex.homebar.R;

import core.mate.adapter.FlexibleRecyclerAdapter;
import core.mate.util.DataUtil;
import core.mate.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页的适配器
 * <p>
 * The mall home page from top to bottom: the ad banner, hot goods, recommended merchants, hot
 * categories and the goods list with its load-more footer. Each section is refreshed on its own
 * and shown once it has data; sections are parted by shadows and headed by tips.
 */
public class MallAdapter extends FlexibleRecyclerAdapter {

    public final PollType pollType = new PollType();
    public final HotType hotType = new HotType();
    public final MerchantType merchantType = new MerchantType(RecyclerView.class);
    public final TipType tipType = new TipType();
    public final ProductType productType = new ProductType();
    public final CategoryType categoryType = new CategoryType();
    private final ShadowType shadowType = new ShadowType();
    /**
     * Serves both as the footer's view type and as the footer item itself, so its mode lasts
     * across rebuilds.
     */
    private final LoadType loadType = new LoadType();

    private final TipType.Tip hotTip = new TipType.Tip().setIcon(R.drawable.ic_mall_hot).setTip("热销单品");
    private final TipType.Tip merchantTip = new TipType.Tip().setIcon(R.drawable.ic_mall_merchant).setTip("推荐商户")
            .setToPage(TipType.OnTipListener.TO_MERCHANT);
    private final TipType.Tip categoryTip = new TipType.Tip().setIcon(R.drawable.ic_mall_category).setTip("热门分类")
            .setToPage(TipType.OnTipListener.TO_CATEGORY);
    private final TipType.Tip productTip = new TipType.Tip().setIcon(R.drawable.ic_mall_recommend).setTip("为你推荐");

    /**
     * Holders kept between refreshes, so each refresh replaces only its own section and the others
     * stay as they were last given.
     */
    private final PollData pollData = new PollData();
    private final HotType.Hot hot = new HotType.Hot();
    private final MerchantType.Merchants merchants = new MerchantType.Merchants();
    private final CategoryType.Categorys categorys = new CategoryType.Categorys();
    private final List<SingleProduct> products = new ArrayList<>();

    public MallAdapter() {
        // Registers the eight types that render the items rebuild produces.
        setTypes(pollType, hotType, merchantType, tipType, productType, categoryType, shadowType, loadType);
    }

    public void refreshAd(List<MallAd> ads) {
        pollData.setAds(ads);
        rebuild();
    }

    public void refreshHot(List<MallHot> hots) {
        hot.setHots(hots);
        rebuild();
    }

    public void refreshMerchants(List<MallSupplier> suppliers) {
        merchants.setMerchants(suppliers);
        rebuild();
    }

    public void refreshCategory(List<MallCategory> categories) {
        categorys.setCategories(categories);
        rebuild();
    }

    /**
     * Replaces the goods with the first page.
     */
    public void refreshProduct(List<SingleProduct> goods) {
        // Null or empty leaves no goods, which drops the goods section and the footer on rebuild.
        products.clear();
        if (goods != null) {
            products.addAll(goods);
        }
        rebuild();
    }

    /**
     * Adds the goods of the next page after those shown.
     */
    public void addProduct(List<SingleProduct> goods) {
        // Null adds nothing but the list is still rebuilt.
        if (goods != null) {
            products.addAll(goods);
        }
        rebuild();
    }

    /**
     * @param noMore true when the last page is shown, so the footer tells all goods are shown
     */
    public void setLoadMode(boolean noMore) {
        // Only the footer item is refreshed; the other items are untouched.
        loadType.setMode(noMore ? LoadType.MODE_NO_MORE : LoadType.MODE_LOAD_MORE);
        refresh(loadType);
    }

    private void rebuild() {
        List<Object> items = new ArrayList<>();
        // Sections are added in this fixed order, and one whose list is empty is skipped.
        if (DataUtil.getSize(pollData.getAds()) > 0) {
            items.add(pollData);
        }
        if (DataUtil.getSize(hot.getHots()) > 0) {
            addSection(items, hotTip, hot);
        }
        if (DataUtil.getSize(merchants.getMerchants()) > 0) {
            addSection(items, merchantTip, merchants);
        }
        if (DataUtil.getSize(categorys.getCategories()) > 0) {
            addSection(items, categoryTip, categorys);
        }
        if (!products.isEmpty()) {
            items.add(newShadow());
            items.add(productTip);
            // ProductType.split turns the flat goods list into row items, placed between the tip
            // and the footer.
            items.addAll(ProductType.split(products));
            items.add(loadType);
        }
        display(items);
    }

    private void addSection(List<Object> items, TipType.Tip tip, Object content) {
        items.add(newShadow());
        items.add(tip);
        items.add(content);
    }

    private static ShadowType.Shadow newShadow() {
        // A new shadow for each section, 10dp converted to pixels when it is built.
        return new ShadowType.Shadow().setHeight(ViewUtil.dpToPx(10));
    }
}
