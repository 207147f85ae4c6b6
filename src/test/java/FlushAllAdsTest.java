/*
 * Loads one interstitial, flushes all ads, and checks that the unit is gone and its cached video
 * file deleted.
 */
import static org.junit.Assert.assertFalse;

import com.lorvoro.bytebrewlibrary.bytebrewads.AdCacheManager;
import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;

import org.junit.Test;

import java.io.File;

public class FlushAllAdsTest extends AdsTestCase {
    @Test
    public void flushAllAdsDropsTheAdsAndTheirVideos() throws Exception {
        startSession();
        LorvoRoAds.loadInterstitialCrossPromoAd(listener, "level-end", false);
        waitFor("loaded level-end interstitial");
        // The file is fetched before the flush, because the unit can no longer be reached
        // afterwards.
        File video = AdCacheManager.getInstance().getAdUnit("level-end", false).getVideoFile();

        LorvoRoAds.flushAllAds();
        assertFalse(LorvoRoAds.isCrossPromoAdLoaded("level-end"));
        assertFalse(video.exists());
    }
}
