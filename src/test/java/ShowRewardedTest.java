/*
 * Checks that a rewarded cross-promo ad gives its reward only when its video plays to the end. The
 * first show fires the video's completion listener, and the second leaves with the back button.
 * Each case compares the recorded callback strings with the expected sequence.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;

import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;
import com.lorvoro.bytebrewlibrary.bytebrewads.VideoAdActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@Config(qualifiers = "land")
public class ShowRewardedTest extends AdsTestCase {
    @Test
    public void onlyAVideoPlayedToItsEndRewards() throws Exception {
        startSession();
        LorvoRoAds.loadRewardedCrossPromoAd(listener, "extra-life", false);
        waitFor("loaded extra-life rewarded");
        LorvoRoAds.showRewardedCrossPromoAd("extra-life", listener);
        ActivityController<VideoAdActivity> ad = runAd(nextStartedActivity());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ad.get().getRequestedOrientation());
        // Invoking the captured completion listener simulates playback reaching its end.
        shadowOf(videoView(ad.get())).getOnCompletionListener().onCompletion(null);
        assertTrue(ad.get().isFinishing());
        ad.pause().stop().destroy();
        assertEquals(List.of("loaded extra-life rewarded", "started extra-life", "rewarded extra-life", "dismissed extra-life"), heard);

        // Clearing heard keeps the first case's events out of the second comparison.
        heard.clear();
        // This load and show pass no listener, yet the expected list still records events, so the
        // earlier listener is expected to stay registered.
        LorvoRoAds.loadRewardedCrossPromoAd("extra-life", true);
        waitFor("loaded extra-life rewarded");
        LorvoRoAds.showRewardedCrossPromoAd("extra-life");
        ad = runAd(nextStartedActivity());
        // Leaving with back before completion must still finish the ad, but it yields no rewarded
        // entry.
        ad.get().onBackPressed();
        assertTrue(ad.get().isFinishing());
        ad.pause().stop().destroy();
        assertEquals(List.of("loaded extra-life rewarded", "started extra-life", "dismissed extra-life"), heard);
    }
}
