/*
 * Wraps a Response whose result holds a list of ThemeListBean items. Each item links a theme id to
 * the id of the work it came from and carries the theme's name, picture, description, design type
 * and money, all as strings.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * Reply of my_theme_list: the user's themes of one review status.
 */
public class MyTheme extends Response {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setResult runs, so chained calls such as getResult().getTheme_list() need a null
	 * check first.
	 */
	private ResultBean result;

	public ResultBean getResult() {
		return result;
	}

	public void setResult(ResultBean result) {
		this.result = result;
	}

	/**
	 * ThemeListBean is nested inside ResultBean, so outside code names it
	 * MyTheme.ResultBean.ThemeListBean.
	 */
	public static class ResultBean {
		private List<ThemeListBean> theme_list;

		public List<ThemeListBean> getTheme_list() {
			return theme_list;
		}

		public void setTheme_list(List<ThemeListBean> theme_list) {
			this.theme_list = theme_list;
		}

		/**
		 * A theme of the user and the work it was made from.
		 */
		public static class ThemeListBean {
			private String id;
			/**
			 * Kept as a string beside id; the two ids are set separately, and nothing here checks
			 * that they match any work.
			 */
			private String work_id;
			private String name;
			private String thumb;
			private String theme_desc;
			private String design_type;
			private String money;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getWork_id() {
				return work_id;
			}

			public void setWork_id(String work_id) {
				this.work_id = work_id;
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

			public String getMoney() {
				return money;
			}

			public void setMoney(String money) {
				this.money = money;
			}
		}
	}
}
