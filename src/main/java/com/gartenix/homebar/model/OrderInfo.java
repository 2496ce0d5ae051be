/*
 * Holds one full order: its id and serial number, the time it was added, its status, receiver
 * details, goods, invoice and money fields. Every money value is a string, so a figure such as
 * all_goods_money minus bonus_money must be parsed before any arithmetic. pay_status is a String
 * here, while Order keeps it as an int. The one-argument constructor sets only all_goods_money and
 * leaves every other field null or zero.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order with its goods, address, invoice and money. pay_status: 0 unpaid, 1 and 2 to receive,
 * 3 to rate, 4 after-sale, 5 cancelled. bonuseGoods_id is the only goods a coupon may be picked for.
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_id;
	private String order_sn;
	/** seconds */
	private long add_time;
	/**
	 * A status code held as text, e.g. "0" for unpaid. Compare it with equals, not ==, and convert
	 * it before comparing it with Order's int pay_status.
	 */
	private String pay_status;
	private String consignee;
	private String mobile;
	private String address;
	private String region_id;
	private List<OrderGoods> goods_list;
	private String inv_type;
	private String invoice_no;
	private String all_goods_money;
	private String bonus_money;
	private String order_amount;
	/**
	 * Holds one goods id, to be matched against the goods_id of the OrderGoods entries in
	 * goods_list.
	 */
	private String bonuseGoods_id;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public List<OrderGoods> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<OrderGoods> goods_list) {
		this.goods_list = goods_list;
	}

	public String getInv_type() {
		return inv_type;
	}

	public void setInv_type(String inv_type) {
		this.inv_type = inv_type;
	}

	public String getInvoice_no() {
		return invoice_no;
	}

	public void setInvoice_no(String invoice_no) {
		this.invoice_no = invoice_no;
	}

	public String getAll_goods_money() {
		return all_goods_money;
	}

	public void setAll_goods_money(String all_goods_money) {
		this.all_goods_money = all_goods_money;
	}

	public String getBonus_money() {
		return bonus_money;
	}

	public void setBonus_money(String bonus_money) {
		this.bonus_money = bonus_money;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getBonuseGoods_id() {
		return bonuseGoods_id;
	}

	public void setBonuseGoods_id(String bonuseGoods_id) {
		this.bonuseGoods_id = bonuseGoods_id;
	}

	public OrderInfo() {
	}

	/**
	 * Builds an order that holds only the goods total. For example, new OrderInfo("99.00") leaves
	 * order_amount, goods_list and the other fields null, and add_time at 0.
	 */
	public OrderInfo(String all_goods_money) {
		this.all_goods_money = all_goods_money;
	}

}
