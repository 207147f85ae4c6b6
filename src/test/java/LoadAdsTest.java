/*
 * Loads one interstitial and one rewarded ad from the default stubs. Checks that both are cached,
 * that an ID never loaded is not, and that the video is a full copy in the app's cache directory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvoro.bytebrewlibrary.bytebrewads.AdCacheManager;
import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;

import org.junit.Test;

import java.io.File;

public class LoadAdsTest extends AdsTestCase {
    @Test
    public void loadsAnInterstitialAndARewardedAd() throws Exception {
        startSession();
        LorvoRoAds.loadInterstitialCrossPromoAd(listener, "level-end", false);
        LorvoRoAds.loadRewardedCrossPromoAd(listener, "extra-life", false);
        // Waits for each load by name, so the test does not depend on the order in which they
        // finish.
        waitFor("loaded level-end interstitial");
        waitFor("loaded extra-life rewarded");

        assertTrue(LorvoRoAds.isCrossPromoAdLoaded("level-end"));
        assertTrue(LorvoRoAds.isCrossPromoAdLoaded("extra-life"));
        assertFalse(LorvoRoAds.isCrossPromoAdLoaded("never-loaded"));
        File video = AdCacheManager.getInstance().getAdUnit("level-end", false).getVideoFile();
        assertEquals(app.getCacheDir(), video.getParentFile());
        // Matching lengths show the download was not cut short.
        assertEquals(new File("stubs/promo.mp4").length(), video.length());
    }
}
