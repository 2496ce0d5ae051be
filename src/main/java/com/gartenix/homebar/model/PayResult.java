package com.gartenix.homebar.model;

import android.text.TextUtils;

/**
 * The result string the Alipay client returns, e.g.
 * resultStatus={9000};memo={...};result={...}. resultStatus "9000" means paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	/**
	 * Null or empty input leaves both fields null.
	 */
	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;

		// Each ';' starts a new part, so a value containing ';' is cut there and may come back
		// null. memo is never read.
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus={");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result={");
			}
		}
	}

	/**
	 * The text between "key={" and the last "}".
	 */
	private String getValue(String content, String prefix) {
		// Example: "resultStatus={9000}" has its last '}' at 18, giving substring(14, 18) =
		// "9000". With no '}' the result is null.
		int end = content.lastIndexOf("}");
		if (end < prefix.length()) {
			return null;
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
