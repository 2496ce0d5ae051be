/*
 * Serializable holder for nine string fields, each behind a getter and setter that only assign and
 * return. Every value, including id, status and is_paid, is text, so callers compare or parse it
 * themselves. No serialVersionUID is declared, so Java derives one from the class shape, and any
 * change to the fields changes it.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

public class My3dHouse implements Serializable {
    /**
     * id is a String here, unlike the int id in HouseNumber, so ids from the two classes are not
     * directly comparable.
     */
    private String id;
    private String name;
    private String house_type;
    private String house_img;
    private String community_name;
    private String region_name;
    private String house_area;
    /**
     * status is free text; no accepted values are checked in this class.
     */
    private String status;

    /**
     * is_paid is also a String; a check such as "1".equals(getIs_paid()) is needed rather than a
     * boolean test.
     */
    private String is_paid;

    public String getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }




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

    public String getHouse_type() {
        return house_type;
    }

    public void setHouse_type(String house_type) {
        this.house_type = house_type;
    }

    public String getHouse_img() {
        return house_img;
    }

    public void setHouse_img(String house_img) {
        this.house_img = house_img;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getHouse_area() {
        return house_area;
    }

    public void setHouse_area(String house_area) {
        this.house_area = house_area;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
