/*
 * Checks that a show with nothing cached, or a CTRL-only show when only a non-CTRL ad is cached,
 * reports the no-ad error and starts no activity. Also checks that a second show while one is
 * pending starts nothing, and that a playback error is reported and finishes the ad.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;
import com.lorvoro.bytebrewlibrary.bytebrewads.VideoAdActivity;

import org.junit.Test;

import java.util.List;

public class ShowErrorTest extends AdsTestCase {
    private static final String NO_AD = "error No ad available to display. Did you load one? null";

    @Test
    public void showsWithoutAFittingAdOrWhileShowingAreRefused() throws Exception {
        writeAds("[{\"id\": \"house\", \"type\": \"interstitial\", \"video\": \"promo.mp4\", \"click_url\": \"https://example.com/house\", \"ctrl\": false}]");
        startSession();
        LorvoRoAds.showInterstitialCrossPromoAd("level-end", listener);
        settle();
        assertEquals(List.of(NO_AD), heard);

        heard.clear();
        LorvoRoAds.loadInterstitialCrossPromoAd(listener, "level-end", false);
        waitFor("loaded level-end interstitial");
        // The only cached ad has ctrl false, so a CTRL-only show finds nothing to play.
        LorvoRoAds.showInterstitialCrossPromoAd("level-end", true, listener);
        settle();
        assertEquals(List.of("loaded level-end interstitial", NO_AD), heard);
        assertNull(nextStartedActivity());

        LorvoRoAds.showInterstitialCrossPromoAd("level-end", listener);
        // The second call comes before the first activity has run, and still starts no second
        // activity.
        LorvoRoAds.showInterstitialCrossPromoAd("level-end", listener);
        Intent started = nextStartedActivity();
        assertNull(nextStartedActivity());

        // A playback error ends the ad.
        VideoAdActivity ad = runAd(started).get();
        shadowOf(videoView(ad)).getOnErrorListener().onError(null, 1, 0);
        // Index 3 comes after the load, the no-ad error and the start, so the refused second show
        // added no callback.
        assertEquals("error Error playing ad video! (1, 0) level-end", heard.get(3));
        assertTrue(ad.isFinishing());
    }
}
