package com.lorvoro.bytebrewlibrary;

import android.content.Context;

import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;

/**
 * LorvoRo's own start. A game calls initialize once with its SDK key; an initAds call made before
 * it is deferred until then.
 */
public class LorvoRoHandler {
    public static volatile boolean isInitialized = false;

    public synchronized static void initialize(Context context, String sdkKey) {
        AdsGlue.setSDKKey(sdkKey);
        isInitialized = true;
        // Runs an initAds call that was deferred until now; does nothing otherwise.
        LorvoRoAds.refreshSession(context);
    }
}
