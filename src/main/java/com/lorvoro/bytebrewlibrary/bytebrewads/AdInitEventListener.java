/*
 * Reports the outcome of starting the ads session; both callbacks are optional.
 */
package com.lorvoro.bytebrewlibrary.bytebrewads;

public interface AdInitEventListener {
    default void onAdsInitSuccess() {}

    default void onAdsInitFailure() {}
}
