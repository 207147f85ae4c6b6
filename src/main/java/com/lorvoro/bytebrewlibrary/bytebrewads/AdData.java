package com.lorvoro.bytebrewlibrary.bytebrewads;

/**
 * What listeners receive about an ad. Made from an ad unit ID alone, it has no type.
 */
public class AdData {
    private final String adUnitID;
    private final String adType;

    public AdData(String adUnitID) {
        this.adUnitID = adUnitID;
        this.adType = null;
    }

    public AdData(AdUnit adUnit) {
        this.adUnitID = adUnit.getAdUnitID();
        this.adType = adUnit.getAdType();
    }

    public String getAdUnitID() {
        return adUnitID;
    }

    public String getAdType() {
        return adType;
    }
}
