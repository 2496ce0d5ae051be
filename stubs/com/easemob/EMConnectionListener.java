// Stand-in for the EaseMob chat SDK (no registry serves it): told when the logged-in account connects or drops.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
