/*
 * Checkout data extending Entity: the goods list, the default address, a bonus, float money
 * amounts, invoice fields, a buy quantity and cart ids. A helper joins the goods ids into one
 * comma-separated string.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

import java.util.List;

public class GoodsToBuy extends Entity {
	private static final long serialVersionUID = 1L;
	private List<OrderGoods> goods_list;
	private OrderAddr default_address;
	private Bonus bonus;
	/**
	 * The money fields are floats with no rounding, and nothing in this class derives all_money,
	 * cutPrice or buyPrice from one another.
	 */
	private float all_money;
	private float cutPrice;
	private float buyPrice;

	/**
	 * invoice_type is read and written through getInvoiceType and setInvoiceType, not accessors
	 * named after the field.
	 */
	private String invoice_type;
	private String invoice;

	private int buyNum;
	private String recIds;//购物车id

	public float getCutPrice() {
			return cutPrice;
		}

		public void setCutPrice(float cutPrice) {
			this.cutPrice = cutPrice;
		}

		public float getBuyPrice() {
			return buyPrice;
		}

		public void setBuyPrice(float buyPrice) {
			this.buyPrice = buyPrice;
		}

	public String getInvoiceType() {
			return invoice_type;
		}

		public void setInvoiceType(String invoice_type) {
			this.invoice_type = invoice_type;
		}

		public String getInvoice() {
			return invoice;
		}

		public void setInvoice(String invoice) {
			this.invoice = invoice;
		}

	public String getRecIds() {
		return recIds;
	}

	public void setRecIds(String recIds) {
		this.recIds = recIds;
	}

	public Bonus getBonus() {
		return bonus;
	}

	public void setBonus(Bonus bonus) {
		this.bonus = bonus;
	}

	public OrderAddr getDefault_address() {
		return default_address;
	}

	public void setDefault_address(OrderAddr default_address) {
		this.default_address = default_address;
	}

	public float getAll_money() {
		return all_money;
	}

	public void setAll_money(float all_money) {
		this.all_money = all_money;
	}

	public List<OrderGoods> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<OrderGoods> goods_list) {
		this.goods_list = goods_list;
	}

	public int getBuyNum() {
		// An unset or zero buyNum reads as 1; negative values are returned unchanged.
		return buyNum == 0 ? 1 : buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getGoodsIds() {
		// Needs a non-null, non-empty goods_list: each id is followed by a comma and the last
		// character is then cut off, so ids 3 and 8 give "3,8", while an empty list makes
		// substring(0, -1) throw.
		StringBuilder sb = new StringBuilder();
		for (OrderGoods ordergoods : goods_list) {
			sb.append(ordergoods.getGoods_id()).append(",");
		}
		return sb.substring(0, sb.length() - 1);
	}
}
