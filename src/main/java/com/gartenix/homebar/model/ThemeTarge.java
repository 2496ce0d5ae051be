package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * Reply of design_types_list for the theme being sent: the design types to choose from.
 */
public class ThemeTarge extends Response {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until the reply sets it.
	 */
	private List<ResultBean> result;

	public List<ResultBean> getResult() {
		return result;
	}

	public void setResult(List<ResultBean> result) {
		this.result = result;
	}

	/**
	 * One design type to choose. Its id stays a string, as the reply sends it.
	 */
	public static class ResultBean {
		private String id;
		private String name;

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
	}
}
