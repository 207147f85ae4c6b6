/*
 * Keeps the list of ads from the current session and, for each ad unit ID, one loaded ad whose
 * video file sits in the app's cache directory. loadAdToCache picks an ad from that list,
 * downloads its video on one background thread, stores the unit and posts the result to a listener
 * on the main thread. Until setSessionAds has run, no load can find an ad. VideoAdActivity later
 * takes a unit out with takeShownAdUnit, and hardFlushAllAds drops every unit and deletes its
 * file. The unit map, the session list and the set of seen ads are all guarded by this instance's
 * monitor.
 */
package com.lorvoro.bytebrewlibrary.bytebrewads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the session's ads and the ads loaded for each ad unit ID, with their videos in the app's
 * cache directory. Loads run on a background thread; their outcome is reported on the main thread.
 */
public class AdCacheManager {
    private static final String TAG = "AdCacheManager";
    /**
     * Created by the first getInstance(Context) call; until then the no-argument getInstance
     * returns null.
     */
    private static AdCacheManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs the loads one at a time, in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds at most one unit per ad unit ID; loading the same ID again replaces the old unit (see
     * putAdUnit).
     */
    private final Map<String, AdUnit> adUnits = new HashMap<>();
    // IDs of the ads shown since the app started
    private final Set<String> recentlySeenAdIDs = new HashSet<>();
    /**
     * Stays empty until the first session arrives, so a load made before then reports that no ad
     * is left.
     */
    private JSONArray sessionAds = new JSONArray();
    /**
     * Stays UNDEFINED until refreshOrientation runs; VideoAdActivity treats anything but landscape
     * as portrait.
     */
    private volatile int orientation = Configuration.ORIENTATION_UNDEFINED;

    private AdCacheManager(Context appContext) {
        this.appContext = appContext;
    }

    public synchronized static AdCacheManager getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the singleton never keeps hold of the caller's
            // activity.
            instance = new AdCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized static AdCacheManager getInstance() {
        // Returns null if getInstance(Context) has never been called; VideoAdActivity checks for
        // that.
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    /** Takes the ads of a new or refreshed session, in the session's order. */
    synchronized void setSessionAds(JSONArray ads) {
        // Replaces the list rather than merging it: later loads pick only from the new session.
        // Units that are already loaded stay in the cache.
        sessionAds = ads;
    }

    public void loadAdToCache(String adUnitID, String adType, boolean allowRecentlySeenAdLoad) {
        // The whole load runs on the executor thread, including picking the ad, so the caller
        // returns at once.
        executor.execute(() -> {
            try {
                JSONObject ad = pickSessionAd(adType, allowRecentlySeenAdLoad);
                if (ad == null) {
                    // The exception is caught below, so a missing ad is reported through the same
                    // load-error path as a failed download.
                    throw new IOException("No " + adType + " ad left to load.");
                }
                // Every load gets its own unique temp file, so two loads of the same ad never
                // write to the same file.
                File videoFile = File.createTempFile("lorvoro-ad", ".mp4", appContext.getCacheDir());
                try {
                    download(ad.getString("video_url"), videoFile);
                } catch (IOException e) {
                    // Deletes the partly written file, so a failed download leaves nothing behind
                    // in the cache directory.
                    videoFile.delete();
                    throw e;
                }
                // A missing click_url or ctrl does not fail the load, because the opt getters fall
                // back to defaults. A missing video_url or id makes getString throw JSONException,
                // which fails the load.
                AdUnit adUnit = new AdUnit(adUnitID, adType, ad.getString("id"), videoFile,
                        ad.optString("click_url"), ad.optBoolean("ctrl"));
                // The unit is stored before the success post, so anything the listener reads from
                // the cache already finds it.
                putAdUnit(adUnit);
                mainHandler.post(() -> {
                    // The listener is looked up when the post runs on the main thread, not when
                    // the load began.
                    AdLoadEventListener listener = LorvoRoAds.getAppropriateAdLoadEventListener(adUnit);
                    if (listener != null) {
                        listener.onAdLoadSuccess(new AdData(adUnit));
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Error loading ad! " + e.getMessage());
                mainHandler.post(() -> {
                    // There is no unit here, so the type string picks the listener: any type other
                    // than rewarded goes to the interstitial listener. The AdData carries only the
                    // ID, so its type is null.
                    AdLoadEventListener listener = AdUnit.REWARDED_STRING.equals(adType)
                            ? LorvoRoAds.getRewardedAdLoadEventListener()
                            : LorvoRoAds.getInterstitialAdLoadEventListener();
                    if (listener != null) {
                        listener.onAdLoadError("Error loading ad! " + e.getMessage(), new AdData(adUnitID));
                    }
                });
            }
        });
    }

    private synchronized JSONObject pickSessionAd(String adType, boolean allowRecentlySeenAdLoad) throws JSONException {
        // The first match in session order wins. Example: the session holds interstitials A then B
        // and A has been shown, so this returns B. Once B is shown too, it returns null unless
        // allowRecentlySeenAdLoad is true, in which case it returns A again.
        for (int i = 0; i < sessionAds.length(); i++) {
            JSONObject ad = sessionAds.getJSONObject(i);
            if (adType.equals(ad.getString("type"))
                    && (allowRecentlySeenAdLoad || !recentlySeenAdIDs.contains(ad.getString("id")))) {
                return ad;
            }
        }
        return null;
    }

    private static void download(String videoURL, File videoFile) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(videoURL).openConnection();
        try {
            int status = connection.getResponseCode();
            // Any status other than 200 fails the download, other 2xx codes included.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + videoURL);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(videoFile)) {
                // Streams the body to the file in 8192-byte chunks using the shared copy helper.
                LorvoRoAdsInitializer.copy(in, out);
            }
        } finally {
            // Runs whether the download succeeds or throws.
            connection.disconnect();
        }
    }

    private synchronized void putAdUnit(AdUnit adUnit) {
        // put returns the unit it displaced, if any; its video is deleted because the cache no
        // longer refers to it.
        AdUnit replaced = adUnits.put(adUnit.getAdUnitID(), adUnit);
        if (replaced != null) {
            replaced.getVideoFile().delete();
        }
    }

    /** The unit loaded for adUnitID; with ctrlListOnly, only one whose ad is in the CTRL list. */
    public synchronized AdUnit getAdUnit(String adUnitID, boolean ctrlListOnly) {
        AdUnit adUnit = adUnits.get(adUnitID);
        // Example: a unit loaded from an ad with ctrl false is returned when ctrlListOnly is
        // false, but reads as absent when it is true.
        if (adUnit == null || (ctrlListOnly && !adUnit.isCTRLListAd())) {
            return null;
        }
        return adUnit;
    }

    public synchronized boolean hasAdUnit(String adUnitID, boolean ctrlListOnly) {
        return getAdUnit(adUnitID, ctrlListOnly) != null;
    }

    /** Takes a unit out of the cache as it is shown, and marks its ad recently seen. */
    synchronized void takeShownAdUnit(AdUnit adUnit) {
        // Removes the entry only if it still holds this exact unit, so a newer load under the same
        // ID is kept.
        adUnits.remove(adUnit.getAdUnitID(), adUnit);
        // The ad is marked by its ad ID, not its unit ID, so it is skipped for every ad unit ID
        // until a load allows seen ads.
        recentlySeenAdIDs.add(adUnit.getAdID());
    }

    public synchronized void hardFlushAllAds() {
        // Deletes every file, then clears the map; the recently seen IDs and the session list are
        // left as they are.
        for (AdUnit adUnit : adUnits.values()) {
            adUnit.getVideoFile().delete();
        }
        adUnits.clear();
    }

    public void refreshOrientation() {
        // The value is read here and kept; VideoAdActivity reads this stored copy when it starts.
        orientation = appContext.getResources().getConfiguration().orientation;
    }

    int getOrientation() {
        return orientation;
    }
}
