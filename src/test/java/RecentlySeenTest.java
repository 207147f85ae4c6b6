/*
 * Shows the loaded menu interstitials one after another to check that later loads skip ads already
 * shown, unless a load allows recently seen ads.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;

import org.junit.Test;

public class RecentlySeenTest extends AdsTestCase {
    private void showLoadedAdThenLoadAgain() throws Exception {
        LorvoRoAds.showInterstitialCrossPromoAd("menu");
        // Destroying the activity ends the show; onCreate had already marked the ad as seen
        // through takeShownAdUnit.
        runAd(nextStartedActivity()).pause().stop().destroy();
        heard.clear();
        LorvoRoAds.loadInterstitialCrossPromoAd("menu");
    }

    @Test
    public void aShownAdIsNotLoadedAgainUnlessAllowed() throws Exception {
        startSession();
        LorvoRoAds.loadInterstitialCrossPromoAd(listener, "menu", false);
        waitFor("loaded menu interstitial");

        // The first interstitial was seen: the second, outside the CTRL list, loads instead.
        showLoadedAdThenLoadAgain();
        waitFor("loaded menu interstitial");
        assertTrue(LorvoRoAds.isCrossPromoAdLoaded("menu"));
        assertFalse(LorvoRoAds.isCrossPromoAdLoaded("menu", true));

        showLoadedAdThenLoadAgain();
        // Both interstitials in the session have now been seen, so a default load has nothing left
        // to pick.
        waitFor("load error menu null");

        // Allowing seen ads brings back the first match, which is on the CTRL list.
        LorvoRoAds.loadInterstitialCrossPromoAd("menu", true);
        waitFor("loaded menu interstitial");
        assertTrue(LorvoRoAds.isCrossPromoAdLoaded("menu", true));
    }
}
