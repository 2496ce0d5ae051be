package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

/**
 * Reply of the region list; only error and message are read.
 */
public class RegionResult extends Response {
	/**
	 * Declares no fields of its own; the reply shape is all Response's.
	 */
	private static final long serialVersionUID = 1L;

}
