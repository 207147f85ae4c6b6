/*
 * Reports the outcome of each cache load; an error call may carry AdData without a type.
 */
package com.lorvoro.bytebrewlibrary.bytebrewads;

public interface AdLoadEventListener {
    default void onAdLoadSuccess(AdData adData) {}

    default void onAdLoadError(String error, AdData adData) {}
}
