/*
 * Stores the raw text of server replies in its own preferences file, aii_cache, under one key per
 * screen. It parses that text back with JSON.parseObject into the matching response class to pull
 * out the part a screen shows. Keys that end in an underscore are prefixes joined to an id (theme,
 * community or work), so each such item gets its own entry. Each put/get pair must use the same
 * key, and the getter must name the response class that produced the stored text. clear wipes
 * every entry at once, the per-id ones included.
 */
package com.gartenix.openapi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gartenix.homebar.model.CategoryAttr;
import com.gartenix.homebar.model.CollectTheme;
import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.model.MallAd;
import com.gartenix.homebar.model.MallCategory;
import com.gartenix.homebar.model.MallHot;
import com.gartenix.homebar.model.MallSupplier;
import com.gartenix.homebar.model.NewCommunity;
import com.gartenix.homebar.model.Product;
import com.gartenix.homebar.model.SingleProduct;
import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.model.ThemeItem;
import com.gartenix.homebar.model.WorkRoom;
import com.gartenix.homebar.packet.CategoryAttrResp;
import com.gartenix.homebar.packet.CollectGoodResponse;
import com.gartenix.homebar.packet.MallAdResp;
import com.gartenix.homebar.packet.MallCategoryResp;
import com.gartenix.homebar.packet.MallHotResp;
import com.gartenix.homebar.packet.MallSuppliersResp;
import com.gartenix.homebar.packet.NewCommunityListResponse;
import com.gartenix.homebar.packet.SingleProductsResponse;
import com.gartenix.homebar.packet.ThemeCollectionResponse;
import com.gartenix.homebar.packet.ThemeDetialResponse;
import com.gartenix.homebar.packet.ThemeListResponse;
import com.gartenix.homebar.packet.WorkDetailsResponse;
import com.gartenix.homebar.packet.WorksListResponse;
import com.gartenix.openapi.json.JSON;

import core.mate.Core;

import java.util.List;

/**
 * 保存服务器回复的原文，以便下次打开界面时先显示上次的数据。
 * get方法解析保存的原文并取出界面要的部分，没有保存过或者无法解析时返回null
 */
public class CacheHelper {
	/**
	 * This file is separate from AiiUtil's aii_config, so clear() here leaves the values saved
	 * there untouched.
	 */
	private static final String PREF_NAME = "aii_cache";

	private static final String KEY_MALL_ADS = "mall_ads";
	private static final String KEY_MALL_HOT_GOODS = "mall_hot_goods";
	private static final String KEY_MALL_SUPPLIERS = "mall_suppliers";
	private static final String KEY_MALL_CATEGORIES = "mall_categories";
	private static final String KEY_MALL_PRODUCTS = "mall_products";
	private static final String KEY_MALL_CATEGORY_ATTRS = "mall_category_attrs";
	private static final String KEY_THEME = "theme";
	/**
	 * Prefix key: themeId "42" is stored as "theme_detail_42".
	 */
	private static final String KEY_THEME_DETAIL = "theme_detail_";
	private static final String KEY_COLLECTION_GOODS = "collection_goods";
	private static final String KEY_COLLECTION_THEME = "collection_theme";
	private static final String KEY_SINGLE_PRODUCT = "single_product";
	private static final String KEY_RECOMMEND = "recommend";
	private static final String KEY_OLD_RECOMMEND = "old_recommend";
	/**
	 * Prefix key: communityId 7 is stored as "old_recommend_product_7".
	 */
	private static final String KEY_OLD_RECOMMEND_PRODUCT = "old_recommend_product_";
	/**
	 * Prefix key: workId 15 is stored as "solution_15".
	 */
	private static final String KEY_SOLUTION = "solution_";

	private CacheHelper() {
	}

	/**
	 * Uses the application context from Core, so callers need no Context; the preferences are
	 * looked up again on every call.
	 */
	private static SharedPreferences getPref() {
		return Core.getInstance().getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * SharedPreferences treats putString with a null value as a removal; an empty string is stored
	 * as is.
	 */
	private static void put(String key, String content) {
		getPref().edit().putString(key, content).apply();
	}

	private static <T> T get(String key, Class<T> clazz) {
		String content = getPref().getString(key, null);
		// isEmpty covers both a missing key and a stored empty string, so writing "" makes the
		// cache read as absent.
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			return JSON.parseObject(content, clazz);
		} catch (Exception e) {
			// Any parse failure is printed and turned into null, so callers treat corrupt text the
			// same as having no cache.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 清除所有保存的回复
	 */
	public static void clear() {
		getPref().edit().clear().apply();
	}

	public static void putMallAdsRespCache(String content) {
		put(KEY_MALL_ADS, content);
	}

	public static List<MallAd> getMallAdsCache() {
		MallAdResp resp = get(KEY_MALL_ADS, MallAdResp.class);
		// The list can still be null when the stored reply had no result.
		return resp != null ? resp.getResult() : null;
	}

	public static void putMallHotGoodsRespCache(String content) {
		put(KEY_MALL_HOT_GOODS, content);
	}

	public static List<MallHot> getMallHotGoodsCache() {
		MallHotResp resp = get(KEY_MALL_HOT_GOODS, MallHotResp.class);
		return resp != null ? resp.getResult() : null;
	}

	public static void putMallSuppliersRespCache(String content) {
		put(KEY_MALL_SUPPLIERS, content);
	}

	public static List<MallSupplier> getMallSuppliersCache() {
		MallSuppliersResp resp = get(KEY_MALL_SUPPLIERS, MallSuppliersResp.class);
		return resp != null ? resp.getResult() : null;
	}

	public static void putMallCategoriesRespCache(String content) {
		put(KEY_MALL_CATEGORIES, content);
	}

	public static List<MallCategory> getMallCategoriesCache() {
		MallCategoryResp resp = get(KEY_MALL_CATEGORIES, MallCategoryResp.class);
		return resp != null ? resp.getResult() : null;
	}

	public static void putMallProductsRespCache(String content) {
		put(KEY_MALL_PRODUCTS, content);
	}

	public static List<SingleProduct> getMallProductsCache() {
		return getGoodsList(KEY_MALL_PRODUCTS);
	}

	public static void putMallCategoryAttrRespCache(String content) {
		put(KEY_MALL_CATEGORY_ATTRS, content);
	}

	public static List<CategoryAttr> getMallCategoryAttrsCache() {
		CategoryAttrResp resp = get(KEY_MALL_CATEGORY_ATTRS, CategoryAttrResp.class);
		return resp != null ? resp.getResult() : null;
	}

	public static void putThemeResponseCache(String content) {
		put(KEY_THEME, content);
	}

	public static List<ThemeItem> getThemeResponseCache() {
		ThemeListResponse resp = get(KEY_THEME, ThemeListResponse.class);
		// Checks both the reply and its result object; theme_list itself may still be null.
		return resp != null && resp.getResult() != null ? resp.getResult().getTheme_list() : null;
	}

	public static void putThemeDetailResponseCache(String themeId, String content) {
		// A null themeId is concatenated as the text "null", giving the key "theme_detail_null".
		put(KEY_THEME_DETAIL + themeId, content);
	}

	public static ThemeDetial getThemeDetailResponseCache(String themeId) {
		ThemeDetialResponse resp = get(KEY_THEME_DETAIL + themeId, ThemeDetialResponse.class);
		return resp != null ? resp.getResult() : null;
	}

	/**
	 * 空串清除保存的回复
	 */
	public static void putCollectionGoodsResponseCache(String content) {
		// An empty string is stored unchanged; it reads back as absent only because get treats
		// empty text like a missing key.
		put(KEY_COLLECTION_GOODS, content);
	}

	public static List<Goods> getCollectionGoodsResponseCache() {
		CollectGoodResponse resp = get(KEY_COLLECTION_GOODS, CollectGoodResponse.class);
		return resp != null ? resp.getResult() : null;
	}

	/**
	 * 空串清除保存的回复
	 */
	public static void putCollectionThemeResponseCache(String content) {
		put(KEY_COLLECTION_THEME, content);
	}

	public static List<CollectTheme> getCollectionThemeResponseCache() {
		ThemeCollectionResponse resp = get(KEY_COLLECTION_THEME, ThemeCollectionResponse.class);
		return resp != null ? resp.getResult() : null;
	}

	public static void putSingleProductResponseCache(String content) {
		put(KEY_SINGLE_PRODUCT, content);
	}

	public static List<SingleProduct> getSingleProductResponseCache() {
		return getGoodsList(KEY_SINGLE_PRODUCT);
	}

	/**
	 * Shared by the mall-products and single-product caches, so both keys must hold text in the
	 * SingleProductsResponse shape.
	 */
	private static List<SingleProduct> getGoodsList(String key) {
		SingleProductsResponse resp = get(key, SingleProductsResponse.class);
		return resp != null && resp.getResult() != null ? resp.getResult().getGoods_list() : null;
	}

	public static void putRecommendResponseCache(String content) {
		put(KEY_RECOMMEND, content);
	}

	public static List<Product> getRecommendResponseCache() {
		return getWorksList(KEY_RECOMMEND);
	}

	public static void putOldRecommendProductResponseCache(long communityId, String content) {
		put(KEY_OLD_RECOMMEND_PRODUCT + communityId, content);
	}

	public static List<Product> getOldRecommendProductResponseCache(long communityId) {
		return getWorksList(KEY_OLD_RECOMMEND_PRODUCT + communityId);
	}

	/**
	 * Shared by the recommend and old-recommend-product caches; both must hold text in the
	 * WorksListResponse shape.
	 */
	private static List<Product> getWorksList(String key) {
		WorksListResponse resp = get(key, WorksListResponse.class);
		return resp != null && resp.getResult() != null ? resp.getResult().getWorks_list() : null;
	}

	public static void putOldRecommendResponseCache(String content) {
		put(KEY_OLD_RECOMMEND, content);
	}

	public static List<NewCommunity> getOldRecommendResponseCache() {
		NewCommunityListResponse resp = get(KEY_OLD_RECOMMEND, NewCommunityListResponse.class);
		// Null when the reply, its result or community_list is missing.
		return resp != null && resp.getResult() != null ? resp.getResult().getCommunity_list() : null;
	}

	public static void putSolutionResponseCache(long workId, String content) {
		put(KEY_SOLUTION + workId, content);
	}

	public static List<WorkRoom> getSolutionResponseCache(long workId) {
		WorkDetailsResponse resp = get(KEY_SOLUTION + workId, WorkDetailsResponse.class);
		// Returns the work rooms of the cached work-details reply for that workId, or null at any
		// missing level.
		return resp != null && resp.getResult() != null ? resp.getResult().getWorkRooms() : null;
	}
}
