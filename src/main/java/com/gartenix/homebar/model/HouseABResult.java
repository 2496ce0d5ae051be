/*
 * Entity subtype holding eight values, each with a plain getter and setter pair that stores and
 * returns the value with no checks. Seven are strings that stay null until set, and ab_id is an
 * int that reads as 0 when never set. Accessor names copy the field names exactly, including their
 * mixed case, so getAB_Hash and getAb_id differ in case even though both contain the same prefix.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

public class HouseABResult extends Entity {
    private String AB_Hash;
    private String AB_Name;
    private String Obj_Name;
    private String Obj_Type;
    /**
     * Primitive int, so a missing id reads as 0 rather than null, unlike every other field here.
     */
    private int ab_id;

    /**
     * file, player_trans and thumb are stored exactly as given; a null passed to their setters
     * stays null.
     */
    private String file;
    private String player_trans;
    private String thumb;

    public String getAB_Hash() {
        return AB_Hash;
    }

    public void setAB_Hash(String AB_Hash) {
        this.AB_Hash = AB_Hash;
    }

    public String getAB_Name() {
        return AB_Name;
    }

    public void setAB_Name(String AB_Name) {
        this.AB_Name = AB_Name;
    }

    public String getObj_Name() {
        return Obj_Name;
    }

    public void setObj_Name(String Obj_Name) {
        this.Obj_Name = Obj_Name;
    }

    public String getObj_Type() {
        return Obj_Type;
    }

    public void setObj_Type(String Obj_Type) {
        this.Obj_Type = Obj_Type;
    }

    public int getAb_id() {
        return ab_id;
    }

    public void setAb_id(int ab_id) {
        this.ab_id = ab_id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getPlayer_trans() {
        return player_trans;
    }

    public void setPlayer_trans(String player_trans) {
        this.player_trans = player_trans;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
