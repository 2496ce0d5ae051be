/*
 * Entity subtype grouping a money total, a list of ToPayOderGood items and a Default_address.
 * Nothing here ties all_money to the listed goods; each value is stored exactly as set.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

import java.util.List;

public class OderListResult extends Entity {
    /**
     * Stored as a double, unlike the string amounts used in the Percentage classes.
     */
    private double all_money;

    private List<ToPayOderGood> goods_list;
    private Default_address default_address;

    public double getAll_money() {
        return all_money;
    }

    public void setAll_money(double all_money) {
        this.all_money = all_money;
    }

    public List<ToPayOderGood> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<ToPayOderGood> goods_list) {
        this.goods_list = goods_list;
    }

    public Default_address getDefault_address() {
        return default_address;
    }

    public void setDefault_address(Default_address default_address) {
        this.default_address = default_address;
    }
}
