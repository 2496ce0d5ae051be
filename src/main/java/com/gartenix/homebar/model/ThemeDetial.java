/*
 * Holds a full theme: its id, name, thumbnail and description; design type with its type id; area
 * with its area id; price; click and collect counts; a work id; the publishing designer; and two
 * lists, articles as ThemeArticleListItem and works as ThemeWorkListItem. Counts and money are
 * strings, so parse them before arithmetic or sorting. Publisher and ThemeArticleListItem are both
 * Serializable, as nested objects must be when a theme is serialized.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * A theme (sample room design) with its publisher, articles and works.
 */
public class ThemeDetial implements Serializable {
	/**
	 * A fixed version id keeps serialized themes readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String thumb;
	private String theme_desc;
	private String design_type;
	private String type_id;
	private String area;
	private String area_id;
	private String money;
	/**
	 * Both counts are text, so adding to one means parsing it, e.g. "12" becomes 12, then 13,
	 * stored back as "13".
	 */
	private String click_count;
	private String collect_count;
	private String work_id;
	private Publisher publisher;
	/**
	 * Both lists stay null until their setters are called, so check for null before iterating.
	 */
	private List<ThemeArticleListItem> article_list;
	private List<ThemeWorkListItem> work_list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTheme_desc() {
		return theme_desc;
	}

	public void setTheme_desc(String theme_desc) {
		this.theme_desc = theme_desc;
	}

	public String getDesign_type() {
		return design_type;
	}

	public void setDesign_type(String design_type) {
		this.design_type = design_type;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getClick_count() {
		return click_count;
	}

	public void setClick_count(String click_count) {
		this.click_count = click_count;
	}

	public String getCollect_count() {
		return collect_count;
	}

	public void setCollect_count(String collect_count) {
		this.collect_count = collect_count;
	}

	public String getWork_id() {
		return work_id;
	}

	public void setWork_id(String work_id) {
		this.work_id = work_id;
	}

	public Publisher getPublisher() {
		return publisher;
	}

	public void setPublisher(Publisher publisher) {
		this.publisher = publisher;
	}

	public List<ThemeArticleListItem> getArticle_list() {
		return article_list;
	}

	public void setArticle_list(List<ThemeArticleListItem> article_list) {
		this.article_list = article_list;
	}

	public List<ThemeWorkListItem> getWork_list() {
		return work_list;
	}

	public void setWork_list(List<ThemeWorkListItem> work_list) {
		this.work_list = work_list;
	}

}
