package com.lorvoro.bytebrewlibrary;

/**
 * Holds the SDK key that LorvoRoHandler.initialize was given, for the ads system to read.
 */
public class AdsGlue {
    private volatile static String sdkKey;

    public static String getSDKKey() {
        return sdkKey;
    }

    public static void setSDKKey(String key) {
        sdkKey = key;
    }
}
