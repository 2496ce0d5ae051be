/*
 * Entity subtype with a single user_money string; the amount stays text, so callers must parse it.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

/**
 * 折算现金值
 */
public class MyAccount extends Entity {
    private String user_money;

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }
}
