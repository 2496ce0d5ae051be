/*
 * Holds a store's name, phone, region name and address, and implements Parcelable so it can be
 * passed in an Intent or Bundle. The four strings are written and read in one fixed order.
 */
package com.gartenix.homebar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store's address and phone.
 */
public class StoreDetail implements Parcelable {
	private String name;
	private String phone;
	private String region_name;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public StoreDetail() {
	}

	/**
	 * Reads name, phone, region_name and address, the exact order in which writeToParcel writes
	 * them. A new field must be added at the same place in both methods.
	 */
	protected StoreDetail(Parcel in) {
		this.name = in.readString();
		this.phone = in.readString();
		this.region_name = in.readString();
		this.address = in.readString();
	}

	/**
	 * No file descriptors are held, so the flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.phone);
		dest.writeString(this.region_name);
		dest.writeString(this.address);
	}

	public static final Creator<StoreDetail> CREATOR = new Creator<StoreDetail>() {
		@Override
		public StoreDetail createFromParcel(Parcel source) {
			return new StoreDetail(source);
		}

		@Override
		public StoreDetail[] newArray(int size) {
			return new StoreDetail[size];
		}
	};

}
