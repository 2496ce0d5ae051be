/*
 * Holds one article of a theme: a space id, a title, a name, text, the picture URLs, the goods
 * shown as ThemeDetialGood items, and an int position.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * An article of a theme: one space with its text, pictures and goods.
 */
public class ThemeArticleListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id is a long, while space_id is a string.
	 */
	private long id;
	private String space_id;
	private String title;
	private String name;
	private String desc;
	private List<String> imgs;
	private List<ThemeDetialGood> goods_list;
	/**
	 * A plain int stored on the article, separate from Space's SpacePosition object; this class
	 * only stores and returns it, with no logic tied to it.
	 */
	private int position;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSpace_id() {
		return space_id;
	}

	public void setSpace_id(String space_id) {
		this.space_id = space_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public List<ThemeDetialGood> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<ThemeDetialGood> goods_list) {
		this.goods_list = goods_list;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
