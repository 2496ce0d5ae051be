/*
 * Entity subtype with five fields behind plain getters and setters. The id and the count-like
 * number are longs, so they read as 0 when never set, while the three strings stay null. No logic
 * links the fields to each other.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

public class NewCommunity extends Entity {
    /**
     * community_id is a long, so ids beyond the int range fit without overflow.
     */
    private long community_id;
    private String community_name;
    private String community_img;
    private String region_name;
    /**
     * number is a long with no unit or meaning given here; it defaults to 0 when absent.
     */
    private long number;

    public long getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(long community_id) {
        this.community_id = community_id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getCommunity_img() {
        return community_img;
    }

    public void setCommunity_img(String community_img) {
        this.community_img = community_img;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }
}
