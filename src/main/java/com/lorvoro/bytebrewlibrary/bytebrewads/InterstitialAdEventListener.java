/*
 * Adds nothing to AdEventListener; a listener of this type is meant for interstitial ads.
 */
package com.lorvoro.bytebrewlibrary.bytebrewads;

public interface InterstitialAdEventListener extends AdEventListener {
}
