package com.gartenix.openapi.net;

import java.util.HashMap;

/**
 * 请求参数，以act开始
 */
public class PramsMap extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	public static class Builder {
		private final PramsMap map = new PramsMap();

		public Builder(String act) {
			// Every map starts with "act", the server call's name; a later put("act", ...)
			// replaces it.
			map.put("act", act);
		}

		/**
		 * A null value is left out (a new record has no id yet), as the request cannot send it.
		 */
		public Builder put(String key, String value) {
			if (value != null) {
				map.put(key, value);
			}
			return this;
		}

		public PramsMap getMap() {
			return map;
		}
	}
}
