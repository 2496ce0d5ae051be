/*
 * Serializable holder of three strings, ad_link, img and ad_name, each null until its setter runs;
 * PollData keeps a list of these.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields changes it.
 */
public class MallAd implements Serializable {

    private String ad_link;
    private String img;

    private String ad_name;

    public String getAd_link() {
        return ad_link;
    }

    public void setAd_link(String ad_link) {
        this.ad_link = ad_link;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }
}
