/*
 * Has no setters: the count constructor leaves the three spec strings null and the spec
 * constructor leaves count at 0, which is how receivers tell the two cases apart.
 */
package com.gartenix.openapi.eventbus;

/**
 * 商品详情中改变了购买数量或者规格。count大于0时只是数量变化，否则是规格（尺寸、材质、颜色）变化
 */
public class RefreshGoodsEvent {
	private int count;
	private String size;
	private String material;
	private String color;

	public RefreshGoodsEvent(int count) {
		this.count = count;
	}

	public RefreshGoodsEvent(String size, String material, String color) {
		this.size = size;
		this.material = material;
		this.color = color;
	}

	public int getCount() {
		return count;
	}

	public String getSize() {
		return size;
	}

	public String getMaterial() {
		return material;
	}

	public String getColor() {
		return color;
	}
}
