/*
 * Init fails with the first key; a second initialize with another key, followed by initAds, then
 * succeeds.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvoro.bytebrewlibrary.LorvoRoHandler;
import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;

import org.junit.Test;

public class RefusedKeyTest extends AdsTestCase {
    @Test
    public void refusedKeyFailsInitAndAllowsAnotherTry() throws Exception {
        LorvoRoHandler.initialize(app, "");
        LorvoRoAds.initAds(app, listener);
        waitFor("init failure");
        assertFalse(LorvoRoAds.isInitialized());

        LorvoRoHandler.initialize(app, "game-key");
        // Called without a listener; the listener from the first call still hears the success.
        LorvoRoAds.initAds(app);
        waitFor("init success");
        assertTrue(LorvoRoAds.isInitialized());
    }
}
