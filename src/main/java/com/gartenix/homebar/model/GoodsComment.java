package com.gartenix.homebar.model;

/**
 * A comment on a goods (goods_comment_list): who wrote it, the rank given, the text, when (in
 * seconds) and the variant bought.
 */
public class GoodsComment {
	private String user_name;
	private String user_thumb;
	private int comment_rank;
	private String content;
	/**
	 * Seconds, not milliseconds: multiply by 1000 for Date or Calendar, so 1 becomes 1000.
	 */
	private long add_time;
	private String good_color;
	private String good_size;

	/**
	 * Getters only; this class offers no way to set its fields.
	 */
	public String getUser_name() {
		return user_name;
	}

	public String getUser_thumb() {
		return user_thumb;
	}

	public int getComment_rank() {
		return comment_rank;
	}

	public String getContent() {
		return content;
	}

	public long getAdd_time() {
		return add_time;
	}

	public String getGood_color() {
		return good_color;
	}

	public String getGood_size() {
		return good_size;
	}
}
