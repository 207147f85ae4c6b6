/*
 * Uses a session holding only one interstitial, whose video is not in the served folder. Checks
 * that a rewarded load finds no ad, an interstitial load fails during download, and neither stores
 * a unit or leaves a file.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;

import org.junit.Test;

public class LoadErrorTest extends AdsTestCase {
    @Test
    public void noAdOfTheTypeOrNoVideoStoresNothing() throws Exception {
        writeAds("[{\"id\": \"lost\", \"type\": \"interstitial\", \"video\": \"missing.mp4\", \"click_url\": \"https://example.com/lost\", \"ctrl\": true}]");
        startSession();

        LorvoRoAds.loadRewardedCrossPromoAd(listener, "extra-life", false);
        waitFor("load error extra-life null");
        LorvoRoAds.loadInterstitialCrossPromoAd(listener, "level-end", false);
        waitFor("load error level-end null");

        assertFalse(LorvoRoAds.isCrossPromoAdLoaded("extra-life"));
        assertFalse(LorvoRoAds.isCrossPromoAdLoaded("level-end"));
        // An empty cache directory shows that the temp file from the failed download was deleted.
        assertArrayEquals(new String[0], app.getCacheDir().list());
    }
}
