/*
 * Four strings made Parcelable so instances can be passed between Android components.
 * writeToParcel writes suppliers_id, suppliers_name, logo and goods_count in that order, and the
 * Parcel constructor reads them back in the same order. CREATOR is what the platform calls to
 * rebuild single instances and arrays.
 */
package com.gartenix.homebar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MallSupplier  implements  Parcelable {

    private String suppliers_id;
    private String suppliers_name;
    private String logo;
    /**
     * goods_count is kept as a String, not a number, so it must be parsed before any arithmetic.
     */
    private String goods_count;

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    public String getGoods_count() {
        return goods_count;
    }


    public String getSuppliers_id() {
        return suppliers_id;
    }

    public void setSuppliers_id(String suppliers_id) {
        this.suppliers_id = suppliers_id;
    }

    public String getSuppliers_name() {
        return suppliers_name;
    }

    public void setSuppliers_name(String suppliers_name) {
        this.suppliers_name = suppliers_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so 0 is the right flag set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in exactly the order the Parcel constructor reads; adding a field
        // means adding it at the same position in both places.
        dest.writeString(this.suppliers_id);
        dest.writeString(this.suppliers_name);
        dest.writeString(this.logo);
        dest.writeString(this.goods_count);

    }

    /**
     * Leaves all four fields null; used when building an instance by hand rather than from a
     * Parcel.
     */
    public MallSupplier() {
    }

    protected MallSupplier(Parcel in) {
        this.suppliers_id = in.readString();
        this.suppliers_name = in.readString();
        this.logo = in.readString();
        this.goods_count = in.readString();
    }

    /**
     * Android looks this public static field up by the name CREATOR when unparceling, so it must
     * keep that name and type.
     */
    public static final Creator<MallSupplier> CREATOR = new Creator<MallSupplier>() {
        @Override
        public MallSupplier createFromParcel(Parcel source) {
            return new MallSupplier(source);
        }

        @Override
        public MallSupplier[] newArray(int size) {
            return new MallSupplier[size];
        }
    };
}
