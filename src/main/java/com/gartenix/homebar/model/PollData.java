/*
 * Holds a list of MallAd entries; null until setAds runs.
 */
package com.gartenix.homebar.model;

import java.util.List;

public class PollData {

    private List<MallAd> ads;

    public void setAds(List<MallAd> ads) {
        this.ads = ads;
    }

    public List<MallAd> getAds() {
        return ads;
    }
}
