/*
 * Tests the AdHelper from getInstance: an action interstitial shown on the third call for one
 * action name, load retries, the exit ad on back from Main, and rewarded video from AdMob first,
 * then Unity, else a toast. Ads are served or withheld through serveAds and the serve calls on
 * UnityAds and MobileAds, and idle lets load and close callbacks run before each assertion.
 */
package com.evbetor.keyboard.template.start;

import android.app.Activity;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.activities.Main;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class AdHelperTest extends AppTest {

    /**
     * Counts onRewardCompleted calls so each rewarded show can be checked as exactly one reward.
     */
    public static class RewardedActivity extends Activity implements AdHelper.RewardListener {
        int rewards;

        @Override
        public void onRewardCompleted() {
            rewards++;
        }
    }

    /** The helper bound to the activity, with its ads loaded. */
    private AdHelper helper(Activity activity) {
        // Loads everything as StartActivity does, then idles so the load callbacks finish before a
        // test shows anything.
        AdHelper adHelper = AdHelper.getInstance(activity);
        adHelper.onReload(AdHelper.LOAD_ALL);
        idle();
        return adHelper;
    }

    @Test
    public void actionAdShowsOnEveryActionFireThCallWhenNoneIsOnScreen() {
        serveAds(0);
        AdHelper adHelper = helper(Robolectric.buildActivity(Activity.class).setup().get());
        assertFalse(adHelper.showInterstitalForActionName("onBackClicked"));
        assertFalse(adHelper.showInterstitalForActionName("onBackClicked"));
        // The third call for the same action name is the one that shows the ad.
        assertTrue(adHelper.showInterstitalForActionName("onBackClicked"));
        idle();
        // closed: flags cleared and the ad loaded again
        assertFalse(AdHelper.isInterstitialFired);
        assertTrue(adHelper.actionsAd.get(0).adMobAd.isLoaded());

        // With an interstitial marked as on screen, the third call returns false and the ad stays
        // loaded for later.
        AdHelper.isInterstitialDisplayed = true;
        adHelper.showInterstitalForActionName("onBackClicked");
        adHelper.showInterstitalForActionName("onBackClicked");
        assertFalse(adHelper.showInterstitalForActionName("onBackClicked"));
        assertTrue(adHelper.actionsAd.get(0).adMobAd.isLoaded());
    }

    @Test
    public void failedActionAdLoadIsRetriedThreeTimes() {
        AdHelper adHelper = helper(Robolectric.buildActivity(Activity.class).setup().get());
        // Without serveAds the loads fail; 4 counts the first try plus three retries, and the ad
        // stays unloaded.
        assertEquals(4, adHelper.actionsAd.get(0).adMobAdTryCounter);
        assertFalse(adHelper.actionsAd.get(0).adMobAd.isLoaded());
    }

    @Test
    public void exitAdOnBackFromMainFinishesItAfterTheAdEndsOrAtOnce() {
        UnityAds.serve(true);
        keyboard(true, true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        helper(main);
        main.onBackPressed();
        // While the Unity exit ad plays, back does not finish Main; the ad's end, delivered by
        // idle, does.
        assertFalse(main.isFinishing());
        idle();
        assertTrue(main.isFinishing());

        // a helper built again after onDestroy takes the ad's end
        AdHelper.getInstance(main).onDestroy();
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.onBackPressed();
        idle();
        assertTrue(main.isFinishing());

        // With an interstitial marked as on screen, back finishes Main at once.
        AdHelper.isInterstitialDisplayed = true;
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // With no Unity ad served, back also finishes Main at once.
        UnityAds.serve(false);
        AdHelper.isInterstitialDisplayed = false;
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rewardedVideoRewardsTheActivityFromAdMobThenUnityElseToasts() {
        serveAds(0);
        RewardedActivity activity = Robolectric.buildActivity(RewardedActivity.class).setup().get();
        AdHelper adHelper = helper(activity);
        adHelper.initAdMobRewardedVideo();
        idle();
        adHelper.showRewardedVideo();
        idle();
        assertEquals(1, activity.rewards);
        // The video reads as ready again after the first reward.
        assertTrue(adHelper.isVideoReady());

        // Withholding AdMob's video leaves Unity to supply the second reward.
        com.google.android.gms.ads.MobileAds.serve(null);
        adHelper.initAdMobRewardedVideo();
        UnityAds.serve(true);
        idle();
        adHelper.showRewardedVideo();
        idle();
        assertEquals(2, activity.rewards);

        UnityAds.serve(false);
        // With neither source ready, showRewardedVideo falls back to the video_unavailable toast.
        assertFalse(adHelper.isVideoReady());
        adHelper.showRewardedVideo();
        assertEquals(app.getString(R.string.video_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
