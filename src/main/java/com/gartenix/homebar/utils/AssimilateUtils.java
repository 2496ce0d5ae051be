package com.gartenix.homebar.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Checks and formats for phone numbers and prices.
 */
public class AssimilateUtils {

	/**
	 * An 11-digit mainland mobile number starting with 1 and a digit from 3 to 9.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean machPhoneNum(String phone) {
		// null is never a number, and matches() needs the whole string to fit. A leading + or any
		// spaces fail.
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * Rounds a price half up to two decimal places.
	 */
	public static float getPrice(float price) {
		// Float.toString comes first so the rounding sees the printed decimal. 2.675f becomes
		// "2.675" and rounds to 2.68, where new BigDecimal(2.675f) would give 2.67. The float
		// returned may not hold the two decimals exactly.
		return new BigDecimal(Float.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Formats a price with two decimal places, e.g. 12.5 as "12.50".
	 */
	public static String getPriceForm(double price) {
		// The pattern uses the default locale's symbols, so the separator can be a comma. Rounding
		// is half-even.
		return new DecimalFormat("0.00").format(price);
	}
}
