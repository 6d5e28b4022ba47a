/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (the SDK is not served here, and an ad
 * service is not rebuilt). No ad server is reached: every load fails as with no fill
 * (ERROR_CODE_NO_FILL, 3) until serve is called, by a test or a run only. Callbacks are posted to
 * the main looper, as the SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;

public class MobileAds {

    static final int ERROR_CODE_NO_FILL = 3;

    static List<UnifiedNativeAd> servedNativeAds;

    /**
     * From now on interstitial, banner and rewarded loads succeed, and native loads hand out up to
     * the asked number of these ads; null serves nothing again.
     */
    public static void serve(List<UnifiedNativeAd> nativeAds) {
        servedNativeAds = nativeAds;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new StandInRewardedVideoAd();
    }

    static boolean serving() {
        return servedNativeAds != null;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * Plays a loaded video through at once: opened, started, rewarded, completed, closed.
     */
    private static class StandInRewardedVideoAd implements RewardedVideoAd {
        RewardedVideoAdListener listener;
        boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            post(new Runnable() {
                @Override
                public void run() {
                    loaded = serving();
                    if (loaded) {
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    // This reward has no type or amount, unlike the SDK's RewardItem, which gives
                    // both.
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoCompleted();
                    listener.onRewardedVideoAdClosed();
                }
            });
        }
    }
}
