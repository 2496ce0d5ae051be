package com.gartenix.homebar.model;

/**
 * A comment on a goods (goods_comment_list); the reply's fields are read by no code here.
 */
public class GoodsComment {
}
