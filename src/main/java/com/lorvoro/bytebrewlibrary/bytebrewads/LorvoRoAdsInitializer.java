/*
 * Sends JSON POST requests from one background thread. dispatchStartAdsSession fetches the
 * session, stores its ads in AdCacheManager, and only then tells LorvoRoAds the outcome. sendEvent
 * reports impressions and clicks. Both methods share one executor, so requests go out one at a
 * time in the order they were asked for. The base URLs are read from system properties at each
 * request, so a property change takes effect on the next request.
 */
package com.lorvoro.bytebrewlibrary.bytebrewads;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the ads server (the session) and the measurement server (events), one request at a
 * time on its own background thread. The system properties lorvoro.ads.url and lorvoro.stats.url
 * point it at other servers.
 */
public class LorvoRoAdsInitializer {
    private static final String TAG = "LorvoRoAdsInitializer";
    /**
     * Created along with the class, so getInstance never returns null.
     */
    private static final LorvoRoAdsInitializer instance = new LorvoRoAdsInitializer();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static LorvoRoAdsInitializer getInstance() {
        return instance;
    }

    /**
     * Starts or refreshes the ads session: the session's ads go to the cache, then LorvoRoAds
     * hears of the outcome.
     */
    public void dispatchStartAdsSession(Context context) {
        executor.execute(() -> {
            try {
                // The key is read when the task runs, not when dispatchStartAdsSession was called.
                JSONObject request = new JSONObject().put("sdk_key", LorvoRoAds.getSDKKey());
                String adsURL = System.getProperty("lorvoro.ads.url", LorvoRoAds.ADS_API_BASE_URL);
                // The response must be a JSON object with an ads array. A non-200 status, invalid
                // JSON or a missing ads key all land in the catch and fail init.
                JSONObject session = new JSONObject(post(adsURL + "/session", request));
                // The ads are stored before tryInit is called, so the list is in place before any
                // init outcome is reported.
                AdCacheManager.getInstance(context).setSessionAds(session.getJSONArray("ads"));
                LorvoRoAds.tryInit(context);
            } catch (Exception e) {
                Log.e(TAG, "Error starting ads session! " + e.getMessage());
                // Any failure ends here, including a key the server refuses; RefusedKeyTest shows
                // that a later initialize followed by initAds can still succeed.
                LorvoRoAds.failInit();
            }
        });
    }

    /**
     * Reports an ad event ("impression", "click") to the measurement server. A failure is only
     * logged.
     */
    public void sendEvent(String event, AdUnit adUnit) {
        executor.execute(() -> {
            try {
                // ShowInterstitialTest looks for the event, ad_unit_id and ad_id keys in exactly
                // this order in the body.
                JSONObject request = new JSONObject()
                        .put("sdk_key", LorvoRoAds.getSDKKey())
                        .put("event", event)
                        .put("ad_unit_id", adUnit.getAdUnitID())
                        .put("ad_id", adUnit.getAdID());
                String statsURL = System.getProperty("lorvoro.stats.url", LorvoRoAds.MEASUREMENT_API_BASE_URL);
                // The response body is read and then dropped; only the status matters here.
                post(statsURL + "/events", request);
            } catch (Exception e) {
                // Nothing retries the request, so a failed event is lost.
                Log.e(TAG, "Error sending " + event + " event! " + e.getMessage());
            }
        });
    }

    private static String post(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // Must be set before getOutputStream so that the request carries a body.
            connection.setDoOutput(true);
            // The body stream is closed before the status is read; reading the status then
            // completes the request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // A non-200 status throws before the body is read, so callers never parse an error
            // response.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                copy(in, answer);
                // Always decoded as UTF-8, whatever charset the server declares.
                return answer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Also used by AdCacheManager.download. It copies until the end of the stream and leaves both
     * streams open for the caller to close.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream; each chunk of up to 8192 bytes is written
        // exactly as it was read.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
