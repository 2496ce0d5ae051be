package com.gartenix.homebar.model;

/**
 * The goods group of find_group_goods_new; no code here reads its fields.
 */
public class GoodsStandard {
}
