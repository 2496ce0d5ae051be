/*
 * Holds one package-private promote_id string, null until setPromote_id runs.
 */
package com.gartenix.homebar.model;

public class PromoteBonus {
    String promote_id;

    public String getPromote_id() {
        return promote_id;
    }

    public void setPromote_id(String promote_id) {
        this.promote_id = promote_id;
    }
}
