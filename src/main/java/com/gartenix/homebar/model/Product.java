/*
 * Entity subtype describing one design work: designer reference fields, room and design
 * descriptors, an image path, a price, two counters and a list of Communities. Every field sits
 * behind a plain getter and setter pair with no checks, so values appear exactly as they were set.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

import java.util.List;

public class Product extends Entity {

    private String description;
    /**
     * designer_id is a long here, while PercentageInfoItem keeps its designer_id as a String.
     */
    private long designer_id;
    private String designer_thumb;
    private String designer_name;
    /**
     * inner\outer
     */
    private String room_type;
    /**
     * room_space is a double with no unit given in this class; 0.0 when never set.
     */
    private double room_space;
    /**
     * 户型
     */
    private String design_type;
    /**
     * 效果图路径
     */
    private String work_img;
    /**
     * money is a double, so an unset price reads as 0.0 and cannot be told apart from a real zero.
     */
    private double money;
    /**
     * Counters are ints that default to 0; nothing in this class changes them except their
     * setters.
     */
    private int click_count;
    private int collect_count;

    /**
     * Null until setCommunity_arr runs; the setter stores the given list reference without copying
     * it.
     */
    private List<Communities> community_arr;

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public long getDesigner_id() {
        return designer_id;
    }

    public void setDesigner_id(long designer_id) {
        this.designer_id = designer_id;
    }

    public String getDesigner_thumb() {
        return designer_thumb;
    }

    public void setDesigner_thumb(String designer_thumb) {
        this.designer_thumb = designer_thumb;
    }

    public String getDesigner_name() {
        return designer_name;
    }

    public void setDesigner_name(String designer_name) {
        this.designer_name = designer_name;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public double getRoom_space() {
        return room_space;
    }

    public void setRoom_space(double room_space) {
        this.room_space = room_space;
    }

    public String getDesign_type() {
        return design_type;
    }

    public void setDesign_type(String design_type) {
        this.design_type = design_type;
    }

    public String getWork_img() {
        return work_img;
    }

    public void setWork_img(String work_img) {
        this.work_img = work_img;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getClick_count() {
        return click_count;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }


    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public List<Communities> getCommunity_arr() {
        return community_arr;
    }

    public void setCommunity_arr(List<Communities> community_arr) {
        this.community_arr = community_arr;
    }
}
