/*
 * Base type for per-status order behaviour: each subclass fixes a display name, an action label
 * and two flags in its constructor and implements doAction for the action button. StateFactory
 * hands out one cached instance per status code.
 */
package com.gartenix.homebar.ui.order;

import android.app.Activity;

import com.gartenix.homebar.model.Order;

import core.mate.util.Callback;

public abstract class OrderState {

    private final String name;
    private final String action;
    private final boolean afterSaleBtnVisible;
    private final boolean deleteAvaible;

    public boolean isAfterSaleBtnVisible() {
        return afterSaleBtnVisible;
    }

    public boolean isDeleteAvaible() {
        return deleteAvaible;
    }

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }

    /**
     * Returns the same flag as isDeleteAvaible.
     */
    public boolean isAvaible(){
        return deleteAvaible;
    }


    public OrderState(String name, String action, boolean afterSaleBtnVisible, boolean deleteAvaible) {
        this.name = name;
        this.action = action;
        this.afterSaleBtnVisible = afterSaleBtnVisible;
        this.deleteAvaible = deleteAvaible;
    }

    /**
     * Subclasses call successCallback only when their action succeeds, and the dialing states
     * never call it.
     */
    public abstract void doAction(Activity context, Order order, Callback<Void> successCallback);

}
