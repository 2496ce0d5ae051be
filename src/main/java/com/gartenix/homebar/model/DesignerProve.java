/*
 * Serializable form data for identity verification: text contact and identity fields plus two
 * image files. Each setter returns this, so a whole form can be built in one chain before it is
 * passed on.
 */
package com.gartenix.homebar.model;

import java.io.File;
import java.io.Serializable;

/**
 * @category app设计大师 实名认证信息
 * 
 */
public class DesignerProve implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms compatible as long as the field set stays
	 * the same.
	 */
	private static final long serialVersionUID = 2870705625568170456L;
	private String real_name;
	private String phone;
	private String qq;
	private String wx;
	private String email;
	private String region_id;
	private String id_card;
	/**
	 * The two File fields serialize as file paths, not image bytes, so the files must still exist
	 * wherever the object is read back.
	 */
	private File verify_img;
	private File verify_img_1;

	public String getReal_name() {
		return real_name;
	}

	public DesignerProve setReal_name(String real_name) {
		this.real_name = real_name;
		return this;
	}

	public String getPhone() {
		return phone;
	}

	public DesignerProve setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public String getQq() {
		return qq;
	}

	public DesignerProve setQq(String qq) {
		this.qq = qq;
		return this;
	}

	public String getWx() {
		return wx;
	}

	public DesignerProve setWx(String wx) {
		this.wx = wx;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public DesignerProve setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getRegion_id() {
		return region_id;
	}

	public DesignerProve setRegion_id(String region_id) {
		this.region_id = region_id;
		return this;
	}

	public String getId_card() {
		return id_card;
	}

	public DesignerProve setId_card(String id_card) {
		this.id_card = id_card;
		return this;
	}

	public File getVerify_img() {
		return verify_img;
	}

	public DesignerProve setVerify_img(File verify_img) {
		this.verify_img = verify_img;
		return this;
	}

	public File getVerify_img_1() {
		return verify_img_1;
	}

	public DesignerProve setVerify_img_1(File verify_img_1) {
		this.verify_img_1 = verify_img_1;
		return this;
	}
}
