/*
 * Maps one row of the hb_region table: a region, its display name, an exist flag and the id of its
 * parent row, which together form a tree. It implements Parcelable so regions can be passed
 * between Android components. Two regions are equal when their region_id values match.
 */
package com.gartenix.homebar.db.region;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "hb_region")
public class Region implements Parcelable {
    /**
     * region_id is the primary key that findById resolves; parent_id holds another row's
     * region_id.
     */
    @Column(name = "region_id", isId = true)
    private int region_id;
    @Column(name = "parent_id")
    private int parent_id;
    @Column(name = "region_name")
    private String region_name;
    @Column(name = "exist")
    private boolean exist;

    public int getRegion_id() {
        return region_id;
    }

    public Region setRegion_id(int region_id) {
        this.region_id = region_id;
        return this;
    }

    public int getParent_id() {
        return parent_id;
    }

    public Region setParent_id(int parent_id) {
        this.parent_id = parent_id;
        return this;
    }

    public String getRegion_name() {
        return region_name;
    }

    public Region setRegion_name(String region_name) {
        this.region_name = region_name;
        return this;
    }

    public boolean isExist() {
        return exist;
    }

    public Region setExist(boolean exist) {
        this.exist = exist;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Only region_id is compared, so two objects with different names but the same id are
        // equal.
        return obj instanceof Region && getRegion_id()==((Region) obj).getRegion_id();
    }

    @Override
    public String toString() {
        // Returns the bare name, so lists and views show regions by name; it is null when no name
        // is set.
        return region_name;
    }

    public Region(){}

    /**
     * Fields must be read in exactly the order writeToParcel writes them; changing one side
     * without the other corrupts every later field.
     */
    protected Region(Parcel in) {
        this.region_id = in.readInt();
        this.parent_id = in.readInt();
        this.region_name = in.readString();
        this.exist = in.readByte()!=0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.region_id);
        dest.writeInt(this.parent_id);
        dest.writeString(this.region_name);
        // The boolean travels as a single byte, 1 or 0, which the parcel constructor turns back
        // with != 0.
        dest.writeByte(this.exist ? (byte) 1 : (byte) 0);
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return new Region(source);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
