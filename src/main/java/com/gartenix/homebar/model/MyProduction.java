/*
 * Wraps a Response whose result is a ResultBean, which holds a next_page value and a list of
 * WorksListBean items. Each item is one work with its picture, room data, money text, counters and
 * save time. Callers go from result to works_list to each item, and any of these links may be
 * null, since nothing here fills in defaults.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * Reply of my_works_list as the "my works" screen reads it.
 */
public class MyProduction extends Response {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setResult runs, so getResult().getWorks_list() throws NullPointerException if no
	 * result was set.
	 */
	private ResultBean result;

	public ResultBean getResult() {
		return result;
	}

	public void setResult(ResultBean result) {
		this.result = result;
	}

	/**
	 * Static nested, so instances need no enclosing MyProduction.
	 */
	public static class ResultBean {
		private String next_page;
		private List<WorksListBean> works_list;

		public String getNext_page() {
			return next_page;
		}

		public void setNext_page(String next_page) {
			this.next_page = next_page;
		}

		public List<WorksListBean> getWorks_list() {
			return works_list;
		}

		public void setWorks_list(List<WorksListBean> works_list) {
			this.works_list = works_list;
		}
	}

	/**
	 * A work of the user; sv_time is when it was saved, in seconds.
	 */
	public static class WorksListBean {
		/**
		 * A primitive long: an unset id reads as 0.
		 */
		private long id;
		private String name;
		private String work_img;
		private String room_type;
		private String room_space;
		private String money;
		private int click_count;
		private int collect_count;
		/**
		 * To turn it into a Date, multiply by 1000 first, e.g. 1500000000 becomes 1500000000000
		 * ms. Keep the math in long, since 1500000000 * 1000 overflows int.
		 */
		private long sv_time;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getWork_img() {
			return work_img;
		}

		public void setWork_img(String work_img) {
			this.work_img = work_img;
		}

		public String getRoom_type() {
			return room_type;
		}

		public void setRoom_type(String room_type) {
			this.room_type = room_type;
		}

		public String getRoom_space() {
			return room_space;
		}

		public void setRoom_space(String room_space) {
			this.room_space = room_space;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public int getClick_count() {
			return click_count;
		}

		public void setClick_count(int click_count) {
			this.click_count = click_count;
		}

		public int getCollect_count() {
			return collect_count;
		}

		public void setCollect_count(int collect_count) {
			this.collect_count = collect_count;
		}

		public long getSv_time() {
			return sv_time;
		}

		public void setSv_time(long sv_time) {
			this.sv_time = sv_time;
		}
	}
}
