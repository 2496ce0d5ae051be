/*
 * Plain name and id pair whose setters return this, allowing new
 * CategoryResult().setId(..).setName(..) in one expression.
 */
package com.gartenix.homebar.model;

/**
 * 服务器返回的实体
 * 
 */
public class CategoryResult {
    private String name;
    private String id;

	public String getId() {
		return id;
	}

	public CategoryResult setId(String id) {
		this.id = id;
		return this;
	}
	public String getName() {
		return name;
	}
	public CategoryResult setName(String name) {
		this.name = name;
		return this;
	}
}
