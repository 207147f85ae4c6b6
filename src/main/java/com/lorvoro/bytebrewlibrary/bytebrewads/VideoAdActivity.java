/*
 * Plays, full screen, the unit that LorvoRoAds chose through showingAdUnitID and
 * showingCTRLOnlyState. onCreate takes the unit out of the cache, sets click, completion and error
 * handlers on a VideoView, and reports the start. onDestroy reports the dismissal and deletes the
 * video file. The static isShowing flag stays set for the whole life of the activity. If no
 * fitting unit is cached, the activity finishes at once without calling any listener.
 */
package com.lorvoro.bytebrewlibrary.bytebrewads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the ad that a show call chose, full screen, and reports it to the ad's listener and the
 * measurement server. Back closes it early; a rewarded ad rewards only a video played to its end.
 */
public class VideoAdActivity extends Activity {
    /**
     * Static, so it tracks the ad activity across instances; onCreate sets it and onDestroy clears
     * it.
     */
    private volatile static boolean isShowing = false;

    private AdUnit adUnit;
    private AdEventListener adEventListener;

    public static boolean isShowing() {
        return isShowing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the unit check, so even an activity that finishes at once counts as showing
        // until it is destroyed.
        isShowing = true;
        // From here on the activity itself counts as showing.
        LorvoRoAds.clearAdActivityLaunchTimer();

        AdCacheManager adCache = AdCacheManager.getInstance();
        // Null when the cache was never created, or when no unit is cached for the ID that meets
        // the CTRL-only condition.
        adUnit = adCache == null ? null : adCache.getAdUnit(LorvoRoAds.showingAdUnitID, LorvoRoAds.showingCTRLOnlyState);
        if (adUnit == null) {
            finish();
            return;
        }
        // Locks the screen to the orientation stored by the last refreshOrientation call; anything
        // but landscape, UNDEFINED included, gives portrait.
        setRequestedOrientation(adCache.getOrientation() == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Taking the unit out before playback means it cannot be shown twice, and a new load for
        // the same ID can run while this one plays.
        adCache.takeShownAdUnit(adUnit);
        adEventListener = LorvoRoAds.getAppropriateAdEventListener(adUnit);

        VideoView videoView = new VideoView(this);
        videoView.setVideoPath(adUnit.getVideoFile().getPath());
        videoView.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUnit.getClickURL())));
            adEventListener.onAdClicked(new AdData(adUnit));
            LorvoRoAdsInitializer.getInstance().sendEvent("click", adUnit);
        });
        videoView.setOnCompletionListener(player -> {
            // Only a listener of the rewarded type gets onAdRewarded, and only when the video
            // plays to its end; closing early or a playback error never rewards.
            if (adEventListener instanceof RewardedAdEventListener) {
                ((RewardedAdEventListener) adEventListener).onAdRewarded(new AdData(adUnit));
            }
            finish();
        });
        videoView.setOnErrorListener((player, what, extra) -> {
            adEventListener.onAdError("Error playing ad video! (" + what + ", " + extra + ")", new AdData(adUnit));
            finish();
            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog.
            return true;
        });
        setContentView(videoView);
        videoView.start();

        // Reported in onCreate after start(), so onAdStarted always comes before any click, error
        // or dismissal.
        adEventListener.onAdStarted(new AdData(adUnit));
        LorvoRoAdsInitializer.getInstance().sendEvent("impression", adUnit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
        // adUnit is null only when onCreate finished early, so no dismissal is reported for an ad
        // that never played.
        if (adUnit != null) {
            adEventListener.onAdDismissed(new AdData(adUnit));
            LorvoRoAds.reportAdDismissed();
            // The unit was taken out of the cache in onCreate, so this activity owns the file and
            // deletes it last.
            adUnit.getVideoFile().delete();
        }
    }
}
