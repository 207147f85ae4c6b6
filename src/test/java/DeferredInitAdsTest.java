/*
 * Checks that initAds called before LorvoRoHandler.initialize sends nothing and leaves ads
 * uninitialized, then completes once initialize supplies the key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvoro.bytebrewlibrary.LorvoRoHandler;
import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;

import org.junit.Test;

import java.util.List;

public class DeferredInitAdsTest extends AdsTestCase {
    @Test
    public void initAdsBeforeInitializeWaitsForIt() throws Exception {
        LorvoRoAds.initAds(app, listener);
        // The half-second pause gives any request sent too early, and its callback, time to
        // arrive.
        settle();
        // A session asked for without a key would have been refused: nothing was sent.
        assertEquals(List.of(), heard);
        assertFalse(LorvoRoAds.isInitialized());

        LorvoRoHandler.initialize(app, "game-key");
        waitFor("init success");
        assertTrue(LorvoRoAds.isInitialized());
    }
}
