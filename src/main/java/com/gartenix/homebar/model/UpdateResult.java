/*
 * Serializable version record whose fields are all strings, flags included, so checking is_must or
 * is_test is a string comparison rather than a boolean test.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * An app version: version is the version code, is_must "1" forces the update, is_test "1" is for testers.
 */
public class UpdateResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Because the version is a string, comparing two versions needs parsing first: compared as
	 * text, "10" sorts before "9".
	 */
	private String version;
	private String is_test;
	private String is_must;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIs_test() {
		return is_test;
	}

	public void setIs_test(String is_test) {
		this.is_test = is_test;
	}

	public String getIs_must() {
		return is_must;
	}

	public void setIs_must(String is_must) {
		this.is_must = is_must;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
