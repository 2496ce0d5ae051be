/*
 * Its single constant is compared by identity in JSON.getFields.
 */
package com.gartenix.openapi.enums;

/**
 * 子类与父类声明了同名字段时，{@link com.gartenix.openapi.json.JSON}把值赋给哪一个。
 * 不指定时赋给父类的字段；YIFANGXIU_STYLE赋给子类自己的字段
 * （如在自己的类中重新声明了next_page、prev_page的列表回复）。
 */
public enum CombinationType {
	YIFANGXIU_STYLE
}
