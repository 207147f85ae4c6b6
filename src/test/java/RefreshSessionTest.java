/*
 * Starts with an empty session so a rewarded load fails, then restores the stub ads and refreshes,
 * after which the same load succeeds.
 */
import static org.junit.Assert.assertTrue;

import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;

public class RefreshSessionTest extends AdsTestCase {
    @Test
    public void refreshSessionFetchesTheAdsAgain() throws Exception {
        writeAds("[]");
        startSession();
        LorvoRoAds.loadRewardedCrossPromoAd(listener, "extra-life", false);
        waitFor("load error extra-life null");

        writeAds(Files.readString(Path.of("stubs", "ads.json")));
        LorvoRoAds.refreshSession(app);
        // The refresh is reported only through the log, so the test waits for that message.
        waitUntil(() -> ShadowLog.getLogsForTag("LorvoRoAds").stream()
                .anyMatch(log -> log.msg.equals("LorvoRo Ads Session Refreshed")));
        assertTrue(LorvoRoAds.isInitialized());

        LorvoRoAds.loadRewardedCrossPromoAd("extra-life");
        waitFor("loaded extra-life rewarded");
    }
}
