package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A picture of a goods (goods_imgs of goods_detail); no code here reads its fields.
 */
public class GoodsImage implements Serializable {
	/**
	 * A fixed id lets serialized copies load even if fields are added.
	 */
	private static final long serialVersionUID = 1L;
}
