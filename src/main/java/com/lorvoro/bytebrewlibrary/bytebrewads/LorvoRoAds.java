/*
 * Runs a static front door for cross-promo video ads: every load, show, refresh and flush call is
 * gated on a small initialization state machine, and the most recently supplied listeners are kept
 * as shared static state. initAds waits until LorvoRoHandler.isInitialized is true, then asks
 * LorvoRoAdsInitializer to start an ads session; tryInit and failInit are the two completion paths
 * that set or clear isInitialized and notify the init listener. refreshSession either runs a
 * deferred first init or restarts the session, with isRefreshing telling tryInit that a second
 * success is expected. Show calls publish the chosen placement in static fields and launch
 * VideoAdActivity. Every method is synchronized on the class, and every listener callback here is
 * posted to the main looper rather than run on the caller's thread.
 */
package com.lorvoro.bytebrewlibrary.bytebrewads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.lorvoro.bytebrewlibrary.AdsGlue;
import com.lorvoro.bytebrewlibrary.LorvoRoHandler;

public class LorvoRoAds {
    private static final String TAG = "LorvoRoAds";

    /**
     * Protected so other classes in this package can build request URLs from it; neither base URL
     * is read inside this class.
     */
    protected static final String MEASUREMENT_API_BASE_URL = "https://ctrl-stats.lorvoro.io";
    protected static final String ADS_API_BASE_URL = "https://ctrl-ads.lorvoro.io";

    // How long a requested ad activity launch counts as "showing" before it has actually started
    private static final long LAUNCH_TIMEOUT_MS = 2000;
    /**
     * Main-looper handler used to deliver listener callbacks on the UI thread, so these methods
     * can be called from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True only after tryInit succeeds, and cleared by failInit; load, show, flush and the loaded
     * check all return early while it is false.
     */
    private volatile static boolean isInitialized = false;
    /**
     * Set once initAds has dispatched a session start, so a second initAds does nothing until
     * failInit clears it; it stays true after success as well.
     */
    private volatile static boolean hasStartedInit = false;
    /**
     * Marks a refresh in flight, so tryInit treats the next success on an already initialized
     * system as a finished refresh, and failInit can log the refresh failure.
     */
    private volatile static boolean isRefreshing = false;
    /**
     * Set when initAds ran before LorvoRoHandler was ready; refreshSession later performs that
     * deferred initAds and clears the flag.
     */
    private volatile static boolean forceInitAdsOnRefresh = false;
    /**
     * Captured from AdsGlue during initAds and handed out by getSDKKey.
     */
    private volatile static String sdkKey;

    /**
     * Placement of the ad being launched, written just before VideoAdActivity starts and reset to
     * null by reportAdDismissed.
     */
    protected volatile static String showingAdUnitID;
    protected volatile static boolean showingCTRLOnlyState;

    /**
     * elapsedRealtime of the last launch request, or 0 when cleared; isAdShowing counts the
     * LAUNCH_TIMEOUT_MS after it as showing, so a second show cannot start before the activity
     * reports itself.
     */
    private volatile static long launchRequestedAt = 0;
    /**
     * Last fallback id passed to either load method; interstitial and rewarded loads write the
     * same field, so the later load overwrites the earlier one.
     */
    private volatile static String fallbackVideoAdUnitID;

    /**
     * Last-used listeners; an overload called without a listener reuses the one stored here, and
     * an explicit listener replaces it.
     */
    private volatile static AdInitEventListener adInitEventListener;
    private volatile static InterstitialAdEventListener interstitialAdEventListener;
    private volatile static AdLoadEventListener interstitialAdLoadEventListener;
    private volatile static RewardedAdEventListener rewardedAdEventListener;
    private volatile static AdLoadEventListener rewardedAdLoadEventListener;

    public synchronized static void initAds(Context context) {
        // Passing null keeps any listener stored earlier, because the two-argument overload falls
        // back to the stored one.
        initAds(context, null);
    }

    public synchronized static void initAds(Context context, AdInitEventListener adInitEventListenerSetOnInit) {
        try {
            // A null argument resolves to the stored listener, or to an empty one when none is
            // stored, so a non-null listener is stored below.
            if (adInitEventListenerSetOnInit == null) {
                if(adInitEventListener == null) {
                    Log.w(TAG, "Initializing the LorvoRo Ads system without setting an AdInitEventListener. This is fine, but you may want to set one. Using an empty one for now.");
                    adInitEventListenerSetOnInit = new AdInitEventListener() {};
                } else {
                    adInitEventListenerSetOnInit = adInitEventListener;
                }
            }

            // The listener is stored before the LorvoRo check so a deferred init keeps it.
            // refreshSession later calls initAds(context) with a null listener, which falls back
            // to this stored one.
            adInitEventListener = adInitEventListenerSetOnInit;

            // Deferral path: nothing else happens here, and the real init runs only if
            // refreshSession is called after LorvoRoHandler has initialized.
            if (!LorvoRoHandler.isInitialized) {
                Log.w(TAG, "LorvoRo must be initialized before initializing Ads system. Will start Ads once LorvoRo initializes.");
                forceInitAdsOnRefresh = true;
                return;
            }

            // hasStartedInit covers the gap between dispatch and tryInit, so two quick calls
            // dispatch only one session.
            if (isInitialized || hasStartedInit) {
                Log.w(TAG, "Already called startInit! Only call startInit once.");
                return;
            }

            // Stored before the session is dispatched, so getSDKKey already returns it while the
            // session is starting.
            sdkKey = AdsGlue.getSDKKey();
            // Start a new ads session
            final LorvoRoAdsInitializer lorvoRoAdsInitializer = LorvoRoAdsInitializer.getInstance();
            lorvoRoAdsInitializer.dispatchStartAdsSession(context);
            // Set only after dispatch returns without throwing; a throw goes to failInit instead,
            // which leaves the flag false so initAds can be retried.
            hasStartedInit = true;
        } catch (Exception e) {
            Log.e(TAG, "Error initializing ads! " + e.getMessage());
            failInit();
        }
    }



    /**
     * Completion step after a session start: the first success sets isInitialized and notifies the
     * init listener, while a call on an already initialized system either finishes a refresh or
     * logs a duplicate.
     */
    protected synchronized static void tryInit(Context context) {
        try {
            // This is where we do our final init tasks

            if (isInitialized) {
                // Refresh case: isInitialized stays true and no listener callback fires, so
                // onAdsInitSuccess is reported only for the first init.
                if(isRefreshing) {
                    Log.i(TAG, "LorvoRo Ads Session Refreshed");
                    isRefreshing = false;
                } else {
                    Log.w(TAG, "Already initialized! Only call init once.");
                }
                return;
            }

            // Success depends on a cache instance existing for the context; if getInstance returns
            // null the method returns with no flag change and no callback, and hasStartedInit
            // stays true, so initAds keeps refusing.
            AdCacheManager adCache = AdCacheManager.getInstance(context);
            if (adCache != null) {
                isInitialized = true;
                Log.i(TAG, "LorvoRo Ads Initialized");
                // The listener field is read when the posted task runs, not when it is posted, so
                // a listener set in between receives the callback.
                mainHandler.post(() -> {
                    if (adInitEventListener != null){
                        adInitEventListener.onAdsInitSuccess();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Error initializing ads! " + e.getMessage());
            failInit();
        }
    }

    /**
     * Resets both flags so initAds can run again, then posts onAdsInitFailure. On a refresh of an
     * initialized system it also ends the refresh, so a failed refresh drops the whole session and
     * loads and shows are refused until init runs again.
     */
    protected synchronized static void failInit(){
            try {
                if(isInitialized && isRefreshing){
                    isRefreshing = false;
                    Log.e(TAG, "LorvoRo Ads Failed to Refresh Session, session terminated. Please re-initialize.");
                }

                hasStartedInit = false;
                isInitialized = false;

                mainHandler.post(() -> {
                    if (adInitEventListener != null){
                        adInitEventListener.onAdsInitFailure();
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Ads failed to initialize! " + e.getMessage());
            }
    }

    public synchronized static void refreshSession(Context context) {
        // Used to refresh or flesh out data session after init
        try {
            // Before init the only action is a deferred initAds, run only when one was requested
            // and no dispatch has started; without a pending request this call does nothing.
            if (!isInitialized) {
                if(forceInitAdsOnRefresh && !hasStartedInit){
                    // Called with no listener, so initAds falls back to the listener stored on the
                    // first, deferred call.
                    initAds(context);
                    forceInitAdsOnRefresh = false;
                }
                return;
            }
            // Set before dispatch so that tryInit, on success, logs a refresh instead of the
            // duplicate-init warning.
            isRefreshing = true;
            // Start a new ads session
            AdCacheManager adCache = AdCacheManager.getInstance();
            if(adCache != null){
                final LorvoRoAdsInitializer lorvoRoAdsInitializer = LorvoRoAdsInitializer.getInstance();
                // Uses the cache's stored context rather than the argument, so the context passed
                // to a refresh after init is not used.
                lorvoRoAdsInitializer.dispatchStartAdsSession(adCache.getAppContext());
            }
        } catch (Exception e) {
            // failInit clears isInitialized whatever the cause, so a refresh error means loads and
            // shows are refused until initAds runs again.
            failInit();
        }
    }

    protected synchronized static String getSDKKey() {
        return sdkKey;
    }


    /* AD LOAD FUNCTIONS */

    public synchronized static void loadInterstitialCrossPromoAd(String fallbackVideoAdUnitID) {
        // Uses false for allowRecentlySeenAdLoad and the stored load listener.
        loadInterstitialCrossPromoAd(null, fallbackVideoAdUnitID, false);
    }

    public synchronized static void loadInterstitialCrossPromoAd(String fallbackVideoAdUnitID, boolean allowRecentlySeenAdLoad) {
        loadInterstitialCrossPromoAd(null, fallbackVideoAdUnitID, allowRecentlySeenAdLoad);
    }

    /**
     * Records the listener and fallback id, then asks the cache to fetch an interstitial; the
     * stored listener is what getAppropriateAdLoadEventListener returns for interstitial units.
     */
    public synchronized static void loadInterstitialCrossPromoAd(AdLoadEventListener adLoadEventListenerSetOnLoad, String fallbackVideoAdUnitID, boolean allowRecentlySeenAdLoad) {
        try {
            // Before init this returns with only a log line; no listener callback fires, unlike
            // the error path below.
            if (!isInitialized) {
                Log.w(TAG, "Tried to load an ad before initialization! Aborting. Please call init(Context) first.");
                return;
            }

            // if no ad load listener is set, use the last set one if available
            if(adLoadEventListenerSetOnLoad == null) {
                if(interstitialAdLoadEventListener == null) {
                    Log.w(TAG, "Loading an ad without setting an AdLoadEventListener. This is fine, but you may want to set one. Using an empty one for now.");
                    adLoadEventListenerSetOnLoad = new AdLoadEventListener() {};
                } else {
                    adLoadEventListenerSetOnLoad = interstitialAdLoadEventListener;
                }
            }

            interstitialAdLoadEventListener = adLoadEventListenerSetOnLoad;
            // Written even when the cache is missing, and the rewarded load writes the same field.
            LorvoRoAds.fallbackVideoAdUnitID = fallbackVideoAdUnitID;

            AdCacheManager adCache = AdCacheManager.getInstance();
            if(adCache != null){
                adCache.loadAdToCache(fallbackVideoAdUnitID, AdUnit.INTERSTITIAL_STRING, allowRecentlySeenAdLoad);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error loading ad! " + e.getMessage());
            // Errors are posted to the listener rather than thrown; the AdData carries only the
            // fallback id, since no unit was resolved.
            mainHandler.post(() -> {
                if (interstitialAdLoadEventListener != null){
                    interstitialAdLoadEventListener.onAdLoadError("Error loading ad! " + e.getMessage(), new AdData(fallbackVideoAdUnitID));
                }
            });
        }
    }

    public synchronized static void loadRewardedCrossPromoAd(String fallbackVideoAdUnitID) {
        loadRewardedCrossPromoAd(null, fallbackVideoAdUnitID, false);
    }

    public synchronized static void loadRewardedCrossPromoAd(String fallbackVideoAdUnitID, boolean allowRecentlySeenAdLoad) {
        loadRewardedCrossPromoAd(null, fallbackVideoAdUnitID, allowRecentlySeenAdLoad);
    }

    /**
     * Same flow as the interstitial load, but the listener goes into rewardedAdLoadEventListener
     * and the cache is asked for AdUnit.REWARDED_STRING.
     */
    public synchronized static void loadRewardedCrossPromoAd(AdLoadEventListener adLoadEventListenerSetOnLoad, String fallbackVideoAdUnitID, boolean allowRecentlySeenAdLoad) {
        try {
            if (!isInitialized) {
                Log.w(TAG, "Tried to load an ad before initialization! Aborting. Please call init(Context) first.");
                return;
            }

            // if no ad load listener is set, use the last set one if available
            if(adLoadEventListenerSetOnLoad == null) {
                if(rewardedAdLoadEventListener == null) {
                    Log.w(TAG, "Loading an ad without setting an AdLoadEventListener. This is fine, but you may want to set one. Using an empty one for now.");
                    adLoadEventListenerSetOnLoad = new AdLoadEventListener() {};
                } else {
                    adLoadEventListenerSetOnLoad = rewardedAdLoadEventListener;
                }
            }

            rewardedAdLoadEventListener = adLoadEventListenerSetOnLoad;
            LorvoRoAds.fallbackVideoAdUnitID = fallbackVideoAdUnitID;

            AdCacheManager adCache = AdCacheManager.getInstance();
            if(adCache != null){
                adCache.loadAdToCache(fallbackVideoAdUnitID, AdUnit.REWARDED_STRING, allowRecentlySeenAdLoad);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error loading ad! " + e.getMessage());
            mainHandler.post(() -> {
                if (rewardedAdLoadEventListener != null){
                    rewardedAdLoadEventListener.onAdLoadError("Error loading ad! " + e.getMessage(), new AdData(fallbackVideoAdUnitID));
                }
            });
        }
    }

    /* AD SHOW FUNCTIONS */

    public synchronized static void showInterstitialCrossPromoAd(String placementId) {
        // Each shorter overload fills in false for ctrlListOnly and null for the context or
        // listener it lacks, then runs the full method below.
        showInterstitialCrossPromoAd(placementId, false, null, null);
    }

    public synchronized static void showInterstitialCrossPromoAd(String placementId, Context activityContext) {
        showInterstitialCrossPromoAd(placementId, false, activityContext, null);
    }

    public synchronized static void showInterstitialCrossPromoAd(String placementId, InterstitialAdEventListener adEventListenerOnAdDisplay) {
        showInterstitialCrossPromoAd(placementId, false, null, adEventListenerOnAdDisplay);
    }

    public synchronized static void showInterstitialCrossPromoAd(String placementId, boolean ctrlListOnly) {
        showInterstitialCrossPromoAd(placementId, ctrlListOnly, null, null);
    }

    public synchronized static void showInterstitialCrossPromoAd(String placementId, boolean ctrlListOnly, InterstitialAdEventListener adEventListenerOnAdDisplay) {
        showInterstitialCrossPromoAd(placementId, ctrlListOnly, null, adEventListenerOnAdDisplay);
    }

    public synchronized static void showInterstitialCrossPromoAd(String placementId, boolean ctrlListOnly, Context activityContext) {
        showInterstitialCrossPromoAd(placementId, ctrlListOnly, activityContext, null);
    }

    /**
     * The init and already-showing checks come before any state is written, and the shared fields
     * are set only once a cached unit is found, so a failed lookup leaves the previous listener
     * and showing id untouched.
     */
    public synchronized static void showInterstitialCrossPromoAd(String placementId, boolean ctrlListOnly, Context activityContext, InterstitialAdEventListener adEventListenerOnAdDisplay) {
        try {
            if (!isInitialized) {
                Log.w(TAG, "Tried to show an ad before initialization! Aborting. Please call init(Context) first.");
                return;
            }

            // Blocks while VideoAdActivity reports showing or within 2000 ms of the last launch
            // request; a second call 500 ms after the first returns here, while one at 2500 ms
            // with no activity showing goes on.
            if (isAdShowing()) {
                Log.w(TAG, "Tried to show an ad while an ad was already showing.");
                return;
            }

            // Falls back to the cache's stored context; when that context is not an Activity, the
            // intent below gets FLAG_ACTIVITY_NEW_TASK.
            if (activityContext == null) {
                AdCacheManager adCache = AdCacheManager.getInstance();
                activityContext = adCache.getAppContext();
                if (activityContext == null) {
                    Log.w(TAG, "Improper context was likely supplied on init. Cannot show ad.");
                    return;
                }
            }

            // The resolved listener is stored in the shared field further down only if a cached
            // unit is found.
            if (adEventListenerOnAdDisplay == null) {
                if (interstitialAdEventListener == null) {
                    Log.w(TAG, "Showing an ad without setting an AdEventListener. This is fine, but you may want to set one. Using an empty one for now.");
                    adEventListenerOnAdDisplay = new InterstitialAdEventListener() {};
                } else {
                    adEventListenerOnAdDisplay = interstitialAdEventListener;
                }
            }
            final InterstitialAdEventListener finalListener = adEventListenerOnAdDisplay;

            AdCacheManager adCache = AdCacheManager.getInstance(activityContext);

            // Check cache - do we have an ad to show?
            AdUnit adUnit = adCache.getAdUnit(placementId, ctrlListOnly);
            // A missing unit reports onAdError with null AdData to the resolved listener, and
            // returns before any state or timer is touched.
            if (adUnit == null) {
                mainHandler.post(() -> {
                    if (finalListener != null) {
                        finalListener.onAdError("No ad available to display. Did you load one?", null);
                    }
                });
                return;
            }

            // refresh the device orientation stored in adCache
            adCache.refreshOrientation();

            // Store state for VideoAdActivity to read
            LorvoRoAds.interstitialAdEventListener = adEventListenerOnAdDisplay;
            // reportAdDismissed resets these two fields after the ad; the stored listener stays in
            // place for later calls.
            LorvoRoAds.showingAdUnitID = placementId;
            LorvoRoAds.showingCTRLOnlyState = ctrlListOnly;

            // Launch activity
            Intent intent = new Intent(activityContext, VideoAdActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an Activity; without it startActivity throws.
            if (!(activityContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Stamped just before startActivity so isAdShowing blocks at once; if startActivity
            // throws, the catch clears it.
            launchRequestedAt = SystemClock.elapsedRealtime();
            activityContext.startActivity(intent);

        } catch (Exception e) {
            Log.e(TAG, "Error showing ad! " + e.getMessage());
            // Clearing the timer lets the next show call proceed at once instead of waiting out
            // the 2000 ms window.
            clearAdActivityLaunchTimer();
            // The error goes to the stored interstitial listener, and the unit is looked up again
            // so AdData is included when the cache still holds one.
            mainHandler.post(() -> {
                if (interstitialAdEventListener != null) {
                    AdCacheManager adCache = AdCacheManager.getInstance();
                    AdUnit adUnit = adCache.getAdUnit(placementId, ctrlListOnly);
                    AdData adData = adUnit == null ? null : new AdData(adUnit);
                    interstitialAdEventListener.onAdError("Error showing ad! " + e.getMessage(), adData);
                }
            });
        }
    }

    public synchronized static void showRewardedCrossPromoAd(String placementId) {
        // Each shorter overload fills in false for ctrlListOnly and null for the context or
        // listener it lacks, then runs the full method below.
        showRewardedCrossPromoAd(placementId, false, null, null);
    }

    public synchronized static void showRewardedCrossPromoAd(String placementId, Context activityContext) {
        showRewardedCrossPromoAd(placementId, false, activityContext, null);
    }

    public synchronized static void showRewardedCrossPromoAd(String placementId, RewardedAdEventListener rewardedAdEventListener) {
        showRewardedCrossPromoAd(placementId, false, null, rewardedAdEventListener);
    }

    public synchronized static void showRewardedCrossPromoAd(String placementId, boolean ctrlListOnly) {
        showRewardedCrossPromoAd(placementId, ctrlListOnly, null, null);
    }

    public synchronized static void showRewardedCrossPromoAd(String placementId, boolean ctrlListOnly, RewardedAdEventListener rewardedAdEventListener) {
        showRewardedCrossPromoAd(placementId, ctrlListOnly, null, rewardedAdEventListener);
    }

    public synchronized static void showRewardedCrossPromoAd(String placementId, boolean ctrlListOnly, Context activityContext) {
        showRewardedCrossPromoAd(placementId, ctrlListOnly, activityContext, null);
    }

    /**
     * Mirrors the interstitial show, storing rewardedAdEventListener instead; both types share
     * showingAdUnitID, the launch timer and isAdShowing, so only one ad of either type can be
     * launching at a time.
     */
    public synchronized static void showRewardedCrossPromoAd(String placementId, boolean ctrlListOnly, Context activityContext, RewardedAdEventListener adEventListenerOnAdDisplay) {
        try {
            if (!isInitialized) {
                Log.w(TAG, "Tried to show an ad before initialization! Aborting. Please call init(Context) first.");
                return;
            }

            if (isAdShowing()) {
                Log.w(TAG, "Tried to show an ad while an ad was already showing.");
                return;
            }

            if (activityContext == null) {
                AdCacheManager adCache = AdCacheManager.getInstance();
                activityContext = adCache.getAppContext();
                if (activityContext == null) {
                    Log.w(TAG, "Improper context was likely supplied on init. Cannot show ad.");
                    return;
                }
            }

            if (adEventListenerOnAdDisplay == null) {
                if (rewardedAdEventListener == null) {
                    Log.w(TAG, "Showing an ad without setting an AdEventListener. This is fine, but you may want to set one. Using an empty one for now.");
                    adEventListenerOnAdDisplay = new RewardedAdEventListener() {};
                } else {
                    adEventListenerOnAdDisplay = rewardedAdEventListener;
                }
            }

            final RewardedAdEventListener finalListener = adEventListenerOnAdDisplay;

            AdCacheManager adCache = AdCacheManager.getInstance(activityContext);

            // Check cache - do we have an ad to show?
            AdUnit adUnit = adCache.getAdUnit(placementId, ctrlListOnly);
            if (adUnit == null) {
                mainHandler.post(() -> {
                    if (finalListener != null) {
                        finalListener.onAdError("No ad available to display. Did you load one?", null);
                    }
                });
                return;

            }
            // refresh the device orientation stored in adCache
            adCache.refreshOrientation();

            // Store state for VideoAdActivity to read
            LorvoRoAds.rewardedAdEventListener = adEventListenerOnAdDisplay;
            LorvoRoAds.showingAdUnitID = placementId;
            LorvoRoAds.showingCTRLOnlyState = ctrlListOnly;

            // Launch activity
            Intent intent = new Intent(activityContext, VideoAdActivity.class);
            if (!(activityContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            launchRequestedAt = SystemClock.elapsedRealtime();
            activityContext.startActivity(intent);

        } catch (Exception e) {
            Log.e(TAG, "Error showing ad! " + e.getMessage());
            // Same reset as the interstitial path, so a failed launch does not block the next show
            // for 2000 ms.
            clearAdActivityLaunchTimer();
            mainHandler.post(() -> {
                if (rewardedAdEventListener != null) {
                    AdCacheManager adCache = AdCacheManager.getInstance();
                    AdUnit adUnit = adCache.getAdUnit(placementId, ctrlListOnly);
                    AdData adData = adUnit == null ? null : new AdData(adUnit);
                    rewardedAdEventListener.onAdError("Error showing ad! " + e.getMessage(), adData);
                }
            });
        }
    }

    public synchronized static boolean isInitialized() {
        return isInitialized;
    }

    /**
     * With requestedAt 10000 and a current time of 11500, the difference 1500 is below 2000, so an
     * ad counts as showing; at 12000 the difference equals 2000 and it no longer counts.
     */
    public synchronized static boolean isAdShowing() {
        if (VideoAdActivity.isShowing()) {
            return true;
        }

        // Copied to a local so the zero check and the subtraction use the same value.
        long requestedAt = launchRequestedAt;
        return requestedAt != 0 && (SystemClock.elapsedRealtime() - requestedAt) < LAUNCH_TIMEOUT_MS;
    }

    protected synchronized static void clearAdActivityLaunchTimer() {
        // A value of 0 makes the elapsed check in isAdShowing false at once.
        launchRequestedAt = 0;
    }

    /**
     * Uses false for ctrlListOnly.
     */
    public synchronized static boolean isCrossPromoAdLoaded(String placementId) {
        return isCrossPromoAdLoaded(placementId, false);
    }

    public synchronized static boolean isCrossPromoAdLoaded(String placementId, boolean ctrlListOnly) {
        // Returns false before init or without a cache instead of throwing, so it can be polled at
        // any time.
        if (isInitialized) {
            AdCacheManager adCache = AdCacheManager.getInstance();
            if (adCache != null) {
                return adCache.hasAdUnit(placementId, ctrlListOnly);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public synchronized static void flushAllAds() {
        // Does nothing before init; otherwise passes the flush to the cache's hardFlushAllAds.
        if (isInitialized) {
            AdCacheManager adCache = AdCacheManager.getInstance();
            if (adCache != null) {
                adCache.hardFlushAllAds();
            }
        }
    }

    /* GETTERS & SETTERS */

    public synchronized static AdInitEventListener getAdInitEventListener() {
        return adInitEventListener;
    }

    /**
     * Replaces the listener used by later init, refresh and failure callbacks; null silences them,
     * since each posted task checks for null first.
     */
    public synchronized static void setAdInitEventListener(AdInitEventListener listener) {
        adInitEventListener = listener;
    }

    public synchronized static AdEventListener getAppropriateAdEventListener(AdUnit adUnit) {
        // Chooses by unit type with rewarded checked first; a null unit or one that is neither
        // type gives null, so callers must handle a missing listener.
        if(adUnit == null) {
            return null;
        }

        if(adUnit.isRewardedAd()) {
            return getRewardedAdEventListener();
        } else if(adUnit.isInterstitialAd()) {
            return getInterstitialAdEventListener();
        } else {
            return null;
        }
    }

    public synchronized static AdLoadEventListener getAppropriateAdLoadEventListener(AdUnit adUnit) {
        // Same type-based choice as above, for load listeners; null unit or unknown type gives
        // null.
        if(adUnit == null) {
            return null;
        }

        if(adUnit.isRewardedAd()) {
            return getRewardedAdLoadEventListener();
        } else if(adUnit.isInterstitialAd()) {
            return getInterstitialAdLoadEventListener();
        } else {
            return null;
        }
    }

    public synchronized static InterstitialAdEventListener getInterstitialAdEventListener() {
        return interstitialAdEventListener;
    }

    /**
     * Also the fallback used by showInterstitialCrossPromoAd overloads that get no listener.
     */
    public synchronized static void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        interstitialAdEventListener = listener;
    }

    public synchronized static AdLoadEventListener getInterstitialAdLoadEventListener() {
        return interstitialAdLoadEventListener;
    }

    /**
     * Also the fallback used by loadInterstitialCrossPromoAd overloads that get no listener.
     */
    public synchronized static void setInterstitialAdLoadEventListener(AdLoadEventListener listener) {
        interstitialAdLoadEventListener = listener;
    }

    public synchronized static RewardedAdEventListener getRewardedAdEventListener() {
        return rewardedAdEventListener;
    }

    /**
     * Also the fallback used by showRewardedCrossPromoAd overloads that get no listener.
     */
    public synchronized static void setRewardedAdEventListener(RewardedAdEventListener listener) {
        rewardedAdEventListener = listener;
    }

    public synchronized static AdLoadEventListener getRewardedAdLoadEventListener() {
        return rewardedAdLoadEventListener;
    }

    /**
     * Also the fallback used by loadRewardedCrossPromoAd overloads that get no listener.
     */
    public synchronized static void setRewardedAdLoadEventListener(AdLoadEventListener listener) {
        rewardedAdLoadEventListener = listener;
    }

    protected synchronized static void reportAdDismissed() {
        // Clears only the showing placement and list mode; listeners and the launch timer are left
        // as they are.
        showingAdUnitID = null;
        showingCTRLOnlyState = false;
    }

    protected synchronized static String getFallbackVideoAdUnitID() {
        return fallbackVideoAdUnitID;
    }

    /**
     * Replaces the shared fallback id that both load methods also write.
     */
    protected synchronized static void setFallbackVideoAdUnitID(String id) {
        fallbackVideoAdUnitID = id;
    }
}
