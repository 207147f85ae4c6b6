/*
 * Callbacks for one shown ad; each does nothing unless a listener overrides it.
 */
package com.lorvoro.bytebrewlibrary.bytebrewads;

public interface AdEventListener {
    default void onAdStarted(AdData adData) {}

    default void onAdClicked(AdData adData) {}

    default void onAdDismissed(AdData adData) {}

    default void onAdError(String error, AdData adData) {}
}
