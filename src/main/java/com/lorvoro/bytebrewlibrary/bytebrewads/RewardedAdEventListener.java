/*
 * Adds a reward callback, receiving AdData, to AdEventListener; its empty default makes overriding
 * it optional.
 */
package com.lorvoro.bytebrewlibrary.bytebrewads;

public interface RewardedAdEventListener extends AdEventListener {
    default void onAdRewarded(AdData adData) {}
}
