/*
 * Holds a login reply: result code, session, user type and id, login code, admin flag and supplier
 * info in a nested Info. The is-methods turn the raw codes into booleans. The setters for result,
 * session, user type and times return this so they can be chained.
 */
package com.gartenix.homebar.model;

/**
 * 登录返回用户信息，设计师或普通用户信息
 */
public class UserLogin {
	public final static int RESULT_SUCCESS = 1;
	public final static int RESULT_FAIL = 2;
	public final static int RESULT_FAIL_NO_MERCHAT_AUTH = 3;
	public final static int USER_TYPE_COMMON = 1;
	public final static int USER_TYPE_DESIGNER = 2;

	private int result;
	private String session_id;
	private int user_type;
	private int times;
	private String user_id;
	private String login_code;
	/**
	 * Public, and also reachable through getUser_info and setUser_info; it is null until set.
	 */
	public Info user_info;
	private int is_admin;//是否是上层分销商0否1是

	public int getIs_admin() {
		return is_admin;
	}

	/**
	 * True only for 1; 0 and any other value give false.
	 */
	public boolean isAdmin(){
		return is_admin==1;
	}
	public void setIs_admin(int is_admin) {
		this.is_admin = is_admin;
	}

	/**
	 * RESULT_FAIL, RESULT_FAIL_NO_MERCHAT_AUTH and the unset default 0 all give false.
	 */
	public boolean isLoginSuccess() {
		return result == RESULT_SUCCESS;
	}

	/**
	 * Only USER_TYPE_DESIGNER (2) gives true; common users (1) and an unset 0 give false.
	 */
	public boolean isDesignerType() {
		return user_type == USER_TYPE_DESIGNER;
	}

	public int getResult() {
		return result;
	}

	public UserLogin setResult(int result) {
		this.result = result;
		return this;
	}

	public String getSession_id() {
		return session_id;
	}

	public UserLogin setSession_id(String session_id) {
		this.session_id = session_id;
		return this;
	}

	public int getUser_type() {
		return user_type;
	}

	public UserLogin setUser_type(int user_type) {
		this.user_type = user_type;
		return this;
	}

	public int getTimes() {
		return times;
	}

	public UserLogin setTimes(int times) {
		this.times = times;
		return this;
	}


	public String getUser_id() {
		return user_id;
	}


	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLogin_code() {
		return login_code;
	}

	public void setLogin_code(String login_code) {
		this.login_code = login_code;
	}

	public Info getUser_info() {
		return user_info;
	}

	public void setUser_info(Info user_info) {
		this.user_info = user_info;
	}

	public static class Info{
		private String suppliers_id;
		private String welcome_page;

		public String getSuppliers_id() {
			return suppliers_id;
		}

		public void setSuppliers_id(String suppliers_id) {
			this.suppliers_id = suppliers_id;
		}

		public String getWelcome_page() {
			return welcome_page;
		}

		public void setWelcome_page(String welcome_page) {
			this.welcome_page = welcome_page;
		}
	}
}
