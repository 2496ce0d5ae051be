package com.gartenix.homebar.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount of money be typed with at most two digits after the decimal point.
 */
public class MoneyEditTextInputFilter implements InputFilter {

	private static final int DECIMAL_DIGITS = 2;

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Builds the text as it would read after the edit, so pastes and inserts in the middle are
		// checked too.
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		int dot = result.indexOf('.');
		if (dot >= 0) {
			if (result.indexOf('.', dot + 1) >= 0) {
				return "";
			}
			// E.g. "12.345": length 6, dot at 2, three decimals, so the edit is dropped; null
			// keeps it.
			if (result.length() - dot - 1 > DECIMAL_DIGITS) {
				return "";
			}
		}
		return null;
	}
}
