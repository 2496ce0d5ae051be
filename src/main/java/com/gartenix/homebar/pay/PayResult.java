/*
 * Outcomes that payment methods commit to their listener.
 */
package com.gartenix.homebar.pay;

public enum PayResult {
	SUCCESS, FAIL, CANCEL, UNKNOWN;
}
