/*
 * Runs one interstitial from load to dismissal. Checks the started activity and its new-task flag,
 * the start callback, and that the unit has left the cache. Then checks that a click opens the
 * ad's click URL, that destroying the activity reports the dismissal and ends showing, and that
 * the impression and click events reach the server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;
import com.lorvoro.bytebrewlibrary.bytebrewads.VideoAdActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

public class ShowInterstitialTest extends AdsTestCase {
    @Test
    public void anInterstitialPlaysIsClickedAndDismissed() throws Exception {
        ByteArrayOutputStream serverOutput = new ByteArrayOutputStream();
        // Captures System.out, which is where the test looks for the event bodies sent to the
        // server.
        System.setOut(new PrintStream(serverOutput, true));
        startSession();
        LorvoRoAds.loadInterstitialCrossPromoAd(listener, "level-end", false);
        waitFor("loaded level-end interstitial");

        LorvoRoAds.showInterstitialCrossPromoAd("level-end", listener);
        Intent started = nextStartedActivity();
        assertEquals(VideoAdActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<VideoAdActivity> ad = runAd(started);
        assertEquals(List.of("loaded level-end interstitial", "started level-end"), heard);
        // onCreate took the unit out of the cache while the video was still playing.
        assertFalse(LorvoRoAds.isCrossPromoAdLoaded("level-end"));
        assertTrue(LorvoRoAds.isAdShowing());

        videoView(ad.get()).performClick();
        // The click intent is started from the ad activity itself, not from the application.
        Intent click = shadowOf(ad.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        assertEquals("https://example.com/promo/interstitial-1", click.getDataString());
        assertEquals("clicked level-end", heard.get(2));

        ad.get().finish();
        ad.pause().stop().destroy();
        assertEquals("dismissed level-end", heard.get(3));
        assertFalse(LorvoRoAds.isAdShowing());
        // Events are sent from a background thread, so the test waits for the click event before
        // checking the impression.
        waitUntil(() -> serverOutput.toString().contains("\"event\":\"click\""));
        assertTrue(serverOutput.toString().contains("\"event\":\"impression\",\"ad_unit_id\":\"level-end\",\"ad_id\":\"promo-interstitial-1\""));
    }
}
