/*
 * Base class for the library's Robolectric tests. Before each test it copies ads.json and
 * promo.mp4 from stubs/ into a temporary folder, starts AdServer on a free port over that folder,
 * and points both lorvoro URL properties at it. One Listener implements every callback interface
 * and records each event as a string in heard, which tests compare against or wait for. Background
 * work runs on real threads, but main-thread posts run only when the test idles the main looper,
 * so waitUntil and settle alternate between sleeping and idling.
 */
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.lorvoro.bytebrewlibrary.LorvoRoHandler;
import com.lorvoro.bytebrewlibrary.bytebrewads.AdData;
import com.lorvoro.bytebrewlibrary.bytebrewads.AdInitEventListener;
import com.lorvoro.bytebrewlibrary.bytebrewads.AdLoadEventListener;
import com.lorvoro.bytebrewlibrary.bytebrewads.InterstitialAdEventListener;
import com.lorvoro.bytebrewlibrary.bytebrewads.LorvoRoAds;
import com.lorvoro.bytebrewlibrary.bytebrewads.RewardedAdEventListener;
import com.lorvoro.bytebrewlibrary.bytebrewads.VideoAdActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the library against the stand-in server, started on a copy of stubs/. The library keeps
 * static state, so each test class runs in a fresh JVM (surefire reuseForks=false).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestCase {
    /**
     * Each test gets a fresh folder, so changes made by writeAds stay within that test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Application app;
    protected HttpServer server;
    /** What the listener heard, in order; " off the main thread" marks a callback made elsewhere. */
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    protected final Listener listener = new Listener();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Copies are served rather than the originals, so writeAds can overwrite ads.json.
        for (String file : new String[] {"ads.json", "promo.mp4"}) {
            Files.copy(Path.of("stubs", file), folder.getRoot().toPath().resolve(file));
        }
        // Port 0 lets the system pick any free port; the chosen port is read back on the next
        // line.
        server = AdServer.start(0, folder.getRoot().toPath());
        String url = "http://localhost:" + server.getAddress().getPort();
        // Set before any session request is made, since LorvoRoAdsInitializer reads these
        // properties at each request.
        System.setProperty("lorvoro.ads.url", url);
        System.setProperty("lorvoro.stats.url", url);
    }

    @After
    public void stopServer() {
        // Stops the server with no delay; the system properties stay set until the next test
        // overwrites them.
        server.stop(0);
    }

    protected void writeAds(String json) throws Exception {
        // Affects a session only if called before startSession or before refreshSession.
        Files.writeString(folder.getRoot().toPath().resolve("ads.json"), json);
    }

    protected void startSession() throws Exception {
        // initialize runs first so that initAds has a key; DeferredInitAdsTest covers the opposite
        // order.
        LorvoRoHandler.initialize(app, "game-key");
        LorvoRoAds.initAds(app, listener);
        waitFor("init success");
        // Cleared so that each test's assertions start after the init event.
        heard.clear();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Posts from background threads reach the listener only when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // After ten seconds this fails and reports everything heard so far.
            assertTrue("timed out; heard " + heard, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected void waitFor(String event) throws InterruptedException {
        waitUntil(() -> heard.contains(event));
    }

    /** Gives background work time to run, then the main looper its posts. */
    protected void settle() throws InterruptedException {
        // A fixed pause, used where a test checks that something did not happen.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected ActivityController<VideoAdActivity> runAd(Intent started) {
        return Robolectric.buildActivity(VideoAdActivity.class, started).setup();
    }

    protected static VideoView videoView(VideoAdActivity activity) {
        // The activity's content view holds the VideoView as its only child.
        return (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected class Listener implements AdInitEventListener, AdLoadEventListener, InterstitialAdEventListener, RewardedAdEventListener {
        private void hear(String event) {
            // Tagging calls made off the main thread means any callback delivered on the wrong
            // thread breaks the tests' exact string comparisons.
            heard.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off the main thread");
        }

        @Override
        public void onAdsInitSuccess() {
            hear("init success");
        }

        @Override
        public void onAdsInitFailure() {
            hear("init failure");
        }

        @Override
        public void onAdLoadSuccess(AdData adData) {
            hear("loaded " + adData.getAdUnitID() + " " + adData.getAdType());
        }

        @Override
        public void onAdLoadError(String error, AdData adData) {
            hear("load error " + adData.getAdUnitID() + " " + adData.getAdType());
        }

        @Override
        public void onAdStarted(AdData adData) {
            hear("started " + adData.getAdUnitID());
        }

        @Override
        public void onAdClicked(AdData adData) {
            hear("clicked " + adData.getAdUnitID());
        }

        @Override
        public void onAdDismissed(AdData adData) {
            hear("dismissed " + adData.getAdUnitID());
        }

        @Override
        public void onAdError(String error, AdData adData) {
            // Writes null when the call gives no AdData.
            hear("error " + error + " " + (adData == null ? null : adData.getAdUnitID()));
        }

        @Override
        public void onAdRewarded(AdData adData) {
            hear("rewarded " + adData.getAdUnitID());
        }
    }
}
