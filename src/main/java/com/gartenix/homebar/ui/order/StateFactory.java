/*
 * Maps a numeric pay status to its OrderState. It creates each state object on the first request
 * for a code and caches it in a static SparseArray, so later lookups for that code return the same
 * instance. Codes 1 and 2 both map to UnreceiveState, but each code gets its own instance.
 */
package com.gartenix.homebar.ui.order;

import android.util.Log;
import android.util.SparseArray;

import com.gartenix.homebar.model.Order;
import com.gartenix.homebar.model.OrderInfo;

public class StateFactory {

    private static SparseArray<OrderState> states = new SparseArray<>();

    public static OrderState getState(OrderInfo order){
        // Stays -1 if the status text does not parse, which falls to the default branch and yields
        // UnavaibleState.
        int state = -1;
        try {
            state = Integer.parseInt(order.getPay_status());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return getState(state);
    }

    public static OrderState getState(Order order){
        return getState(order.getPay_status());
    }

    public static OrderState getState(int state) {
        OrderState orderState = states.get(state);
        if (orderState == null) {
            switch (state) {
                case 0:
                    orderState = new UnpaidState();
                    break;
                case 1:
                case 2:
                    orderState = new UnreceiveState();
                    break;
                case 3:
                    orderState = new UnevaluatedState();
                    break;
                case 4:
                    orderState = new AfterSaledState();
                    break;
                case 5:
                    orderState = new CanceledState();
                    break;
                default:
                    // Any code outside 0 to 5, including -1, gets an UnavaibleState that is cached
                    // under that code.
                    orderState = new UnavaibleState();
            }
            Log.d("STATE_FAC",state +"  " + orderState.getClass().getCanonicalName());
            states.put(state, orderState);
        }
        return orderState;
    }
}
