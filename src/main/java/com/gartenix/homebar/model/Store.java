/*
 * Holds a store's id and name and implements Parcelable. writeToParcel writes the id and then the
 * name, and the Parcel constructor reads them back in that same order.
 */
package com.gartenix.homebar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store of a supplier.
 */
public class Store implements Parcelable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Store() {
	}

	/**
	 * The reads must follow the write order in writeToParcel; swapping them would load the name
	 * into id.
	 */
	protected Store(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
	}

	public static final Creator<Store> CREATOR = new Creator<Store>() {
		@Override
		public Store createFromParcel(Parcel source) {
			return new Store(source);
		}

		@Override
		public Store[] newArray(int size) {
			return new Store[size];
		}
	};

}
