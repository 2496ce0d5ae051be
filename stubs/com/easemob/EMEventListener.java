// Stand-in for the EaseMob chat SDK (no registry serves it): receives the chat events of the logged-in account.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
