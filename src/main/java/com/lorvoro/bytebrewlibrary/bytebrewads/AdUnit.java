/*
 * An immutable record of one loaded ad. It holds the ad unit ID it was loaded for, the session
 * ad's ID and type, its downloaded video file, its click target and whether the ad is on the CTRL
 * list. AdCacheManager creates and stores these records. VideoAdActivity plays the file and
 * deletes it when the ad is dismissed.
 */
package com.lorvoro.bytebrewlibrary.bytebrewads;

import java.io.File;

/**
 * An ad of the session, loaded into the cache for one ad unit ID.
 */
public class AdUnit {
    /**
     * These must match the type field of the session JSON exactly, including case.
     */
    public static final String INTERSTITIAL_STRING = "interstitial";
    public static final String REWARDED_STRING = "rewarded";

    private final String adUnitID;
    private final String adType;
    private final String adID;
    private final File videoFile;
    private final String clickURL;
    private final boolean ctrlListAd;

    public AdUnit(String adUnitID, String adType, String adID, File videoFile, String clickURL, boolean ctrlListAd) {
        this.adUnitID = adUnitID;
        this.adType = adType;
        this.adID = adID;
        this.videoFile = videoFile;
        this.clickURL = clickURL;
        this.ctrlListAd = ctrlListAd;
    }

    public String getAdUnitID() {
        return adUnitID;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdID() {
        return adID;
    }

    public File getVideoFile() {
        return videoFile;
    }

    public String getClickURL() {
        return clickURL;
    }

    public boolean isCTRLListAd() {
        return ctrlListAd;
    }

    /**
     * For any other type string, both this check and isRewardedAd return false.
     */
    public boolean isInterstitialAd() {
        return INTERSTITIAL_STRING.equals(adType);
    }

    public boolean isRewardedAd() {
        return REWARDED_STRING.equals(adType);
    }
}
