/*
 * Holds app-wide static settings; the two flags are mutable, and SERVER_IP and API start null.
 */
package com.gartenix.homebar.constant;

public class Constant {
	public static boolean isOpen3d = true;
	public static boolean isEditCollect = false;
	public static final int CODE_RESULT_SUCCESE = 9;
	public static final String uri_host = "com.jalvenex.homebar";
	public static String SERVER_IP;
	public static String API;
}
