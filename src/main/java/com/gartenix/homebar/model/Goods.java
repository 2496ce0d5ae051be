/*
 * Product record extending Result: identity, text details, supplier info, attributes, images and
 * several prices. Most members are plain accessors, and the logic sits in a few helpers. getCount
 * clamps the quantity, isDirectDeal reads a string flag, and hasShowPrice and getRealPrice compare
 * the double shop_price with the text promote_price. toGoodsString builds a spec label, and
 * getShareUrl joins an app string resource with the goods id.
 */
package com.gartenix.homebar.model;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.openapi.model.Result;
import com.jalvenex.homebar.R;

import java.util.List;

public class Goods extends Result {
	private String cat_name;
	private long goods_id;
	private String good_size;
	private String good_color;
	private String good_title;
	private String goods_name;
	private String goods_weight;
	private String share_title;
	private String share_content;
	private String goods_desc;
	private String promote_price;
	private String market_price;
	private String goods_content;
	private String goods_thumb;
	/**
	 * shop_price is a double while promote_price and market_price are strings, so the price checks
	 * below must parse the string side.
	 */
	private double shop_price;
	
	private long goods_sn;
	/**
	 * comment_count is text, not a number; any arithmetic on it needs parsing.
	 */
	private String comment_count;	
	private String region_name;
	private String material;
	private String paint;
	private String structure;
	private String environment;
	private String gb_number;
	private String goods_space;
	private String keywords;
	/**
	 * A string flag, interpreted only by isDirectDeal.
	 */
	private String is_direct_deal;
	//********供应商信息
	private String suppliers_id;
	private String suppliers_name;
	private String suppliers_thumb;
	private String suppliers_desc;
	//*******商品属性及图片
	private GoodsAttrArrays new_goods_attr;
	/**
	 * goods_imgs holds GoodsImage objects and goods_img holds plain strings; both lists are stored
	 * and returned by reference.
	 */
	private List<GoodsImage> goods_imgs;
	private List<String> goods_img;
	private List<Material> material_arr;
	private int click_count;
	private int not_sale;
	private int goods_number;
	private String part_1;
	private String part_2;
	/**
	 * Raw quantity; read it through getCount, which replaces values below 2 with 1.
	 */
	private int count;
    private double designer_price;
    /**
     * The change_ fields are separate from good_color, good_size and material; nothing in this
     * class keeps them in step.
     */
    private String change_good_color;
    private String change_good_size;
    private String change_material;
    
	public String getChange_good_size() {
		return change_good_size;
	}

	public void setChange_good_size(String change_good_size) {
		this.change_good_size = change_good_size;
	}

	public String getChange_good_color() {
		return change_good_color;
	}

	public void setChange_good_color(String change_good_color) {
		this.change_good_color = change_good_color;
	}

	public String getChange_material() {
		return change_material;
	}

	public void setChange_material(String change_material) {
		this.change_material = change_material;
	}

	public String getPart_1() {
		return part_1;
	}

	public void setPart_1(String part_1) {
		this.part_1 = part_1;
	}

	public String getPart_2() {
		return part_2;
	}

	public void setPart_2(String part_2) {
		this.part_2 = part_2;
	}
	
	public List<Material> getMaterial_arr() {
		return material_arr;
	}

	public void setMaterial_arr(List<Material> material_arr) {
		this.material_arr = material_arr;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}

	public int getCount() {
		// The clamp is written back to the field, so a stored 0 or -3 becomes 1 after the first
		// read, while 2 and above pass through unchanged.
		count = count < 2 ? 1 : count;
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getDesigner_price() {
		return designer_price;
	}

	public void setDesigner_price(double designer_price) {
		this.designer_price = designer_price;
	}

	public String getIs_direct_deal() {
		return is_direct_deal;
	}
	
	/**
	 * 是否可以直接购买
	 */
	public boolean isDirectDeal(){
		// Only the exact string "1" counts; null, "0" or " 1" give false, and calling equals on
		// the literal avoids a null dereference.
		return "1".equals(is_direct_deal);
	}

	public void setIs_direct_deal(String is_direct_deal) {
		this.is_direct_deal = is_direct_deal;
	}

	public String getGood_color() {
		return good_color;
	}

	public void setGood_color(String good_color) {
		this.good_color = good_color;
	}

	public GoodsAttrArrays getNew_goods_attr() {
		return new_goods_attr;
	}

	public void setNew_goods_attr(GoodsAttrArrays new_goods_attr) {
		this.new_goods_attr = new_goods_attr;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getSuppliers_id() {
		return suppliers_id;
	}

	public void setSuppliers_id(String suppliers_id) {
		this.suppliers_id = suppliers_id;
	}

	public int getNot_sale() {
		return not_sale;
	}

	public void setNot_sale(int not_sale) {
		this.not_sale = not_sale;
	}

	public List<String> getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(List<String> goods_img) {
		this.goods_img = goods_img;
	}
	
	public double getShop_price() {
		return shop_price;
	}
	public long getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(long goods_id) {
		this.goods_id = goods_id;
	}
	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public int getClick_count() {
		return click_count;
	}

	public void setClick_count(int click_count) {
		this.click_count = click_count;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getGb_number() {
		return gb_number;
	}

	public void setGb_number(String gb_number) {
		this.gb_number = gb_number;
	}

	public String getGood_size() {
		return good_size;
	}

	public void setGood_size(String good_size) {
		this.good_size = good_size;
	}

	public String getGood_title() {
		return good_title;
	}

	public void setGood_title(String good_title) {
		this.good_title = good_title;
	}

	public String getGoods_content() {
		return goods_content;
	}

	public void setGoods_content(String goods_content) {
		this.goods_content = goods_content;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public void setShop_price(double shop_price) {
		this.shop_price = shop_price;
	}
	public List<GoodsImage> getGoods_imgs() {
		return goods_imgs;
	}

	public void setGoods_imgs(List<GoodsImage> goods_imgs) {
		this.goods_imgs = goods_imgs;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public long getGoods_sn() {
		return goods_sn;
	}

	public void setGoods_sn(long goods_sn) {
		this.goods_sn = goods_sn;
	}

	public String getGoods_space() {
		return goods_space;
	}

	public void setGoods_space(String goods_space) {
		this.goods_space = goods_space;
	}

	public String getGoods_weight() {
		return goods_weight;
	}

	public void setGoods_weight(String goods_weight) {
		this.goods_weight = goods_weight;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getPaint() {
		return paint;
	}

	public void setPaint(String paint) {
		this.paint = paint;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getStructure() {
		return structure;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	public String getSuppliers_desc() {
		return suppliers_desc;
	}

	public void setSuppliers_desc(String suppliers_desc) {
		this.suppliers_desc = suppliers_desc;
	}

	public String getSuppliers_name() {
		return suppliers_name;
	}

	public void setSuppliers_name(String suppliers_name) {
		this.suppliers_name = suppliers_name;
	}

	public String getSuppliers_thumb() {
		return suppliers_thumb;
	}

	public void setSuppliers_thumb(String suppliers_thumb) {
		this.suppliers_thumb = suppliers_thumb;
	}

	/**
	 * 组成商品参数字符串，用于显示
	 */
	public static String toGoodsString(String color, String size, String material, Integer count) {
		// Each present part is followed by one space, so ("red", "L", null, 2) yields "red L  x2"
		// with two spaces before x, and ("red", null, null, 0) yields "red " with a trailing
		// space.
		StringBuilder clothString = new StringBuilder();
		if (color != null) {
			clothString.append(color).append(" ");
		}
		if (size != null) {
			clothString.append(size).append(" ");
		}
		if (material != null) {
			clothString.append(material).append(" ");
		}
		// A null, zero or negative count adds no quantity suffix.
		if (count != null && count > 0) {
			clothString.append(" x").append(count);
		}
		return clothString.toString();
	}

	public String getShareUrl() {
		// Reads the string resource through the application singleton, so that instance must
		// exist; goods_id 42 appends "h5_goods_detail.php?goods_id=42" directly to the resource
		// text, with no separator added.
		return HomebarApplication.getInstance().getString(R.string.share_url)
				+ "h5_goods_detail.php?goods_id=" + goods_id;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	/**
	 * True only when a positive promotion price is strictly below a positive shop price.
	 */
	public boolean hasShowPrice() {
		// A null or empty promotion string returns false before any parsing is tried.
		if (promote_price == null || promote_price.isEmpty()) {
			return false;
		}
		// promote_price must parse as a number or Double.valueOf throws NumberFormatException;
		// e.g. shop 199.0 with "159" gives true, while "199" or "0" gives false.
		return Double.valueOf(shop_price) > Double.valueOf(promote_price)
				&& Double.valueOf(shop_price) > 0
				&& Double.valueOf(promote_price) > 0;
	}

	/**
	 * 获取商品的真实价格，如果有促销，取促销价
	 */
	public String getRealPrice() {
		// With no promotion string the shop price goes out through string concatenation, so 199.0
		// becomes "199.0".
		if (promote_price == null || promote_price.isEmpty()) {
			return shop_price + "";
		}
		// A positive promotion string is returned exactly as stored ("159" stays "159"); zero or
		// negative falls back to the shop price text, and a non-numeric string throws
		// NumberFormatException.
		return Double.valueOf(promote_price) > 0 ? promote_price : shop_price + "";
	}
}
