/*
 * Entity subtype with seven fields behind getter and setter pairs that do nothing but assign and
 * return. The id field is reached through getHouseId and setHouseId, so code that looks for getId
 * will not find it. Area is kept as text and has_3d as an int.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

public class HouseNumber extends Entity {
    /**
     * Exposed as houseId, not id, through getHouseId and setHouseId; renaming either side must
     * keep them paired.
     */
    private int id;
    private String region_name;
    private String community_name;
    private String  house_img;
    private String house_type_name;
    /**
     * house_area is a String, so callers must parse it before comparing or summing areas.
     */
    private String  house_area;
    /**
     * Primitive int that defaults to 0 when never set; this class gives its values no meaning.
     */
    private int has_3d;

    public int getHouseId() {
        return id;
    }

    /**
     * The parameter named houseNmaer is written straight into id.
     */
    public void setHouseId(int houseNmaer) {
        this.id = houseNmaer;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getHouse_img() {
        return house_img;
    }

    public void setHouse_img(String house_img) {
        this.house_img = house_img;
    }

    public String getHouse_type_name() {
        return house_type_name;
    }

    public void setHouse_type_name(String house_type_name) {
        this.house_type_name = house_type_name;
    }

    public String getHouse_area() {
        return house_area;
    }

    public void setHouse_area(String house_area) {
        this.house_area = house_area;
    }

    public int getHas_3d() {
        return has_3d;
    }

    public void setHas_3d(int has_3d) {
        this.has_3d = has_3d;
    }
}
