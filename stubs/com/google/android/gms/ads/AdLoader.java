/*
 * Stand-in for the Google Mobile Ads SDK's AdLoader: a load hands out up to the asked number of
 * the ads that MobileAds serves, or fails when it serves none.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    AdListener adListener;

    public void loadAds(AdRequest request, final int maxNumberOfAds) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (!MobileAds.serving() || MobileAds.servedNativeAds.isEmpty()) {
                    adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                    return;
                }
                int count = Math.min(maxNumberOfAds, MobileAds.servedNativeAds.size());
                for (int i = 0; i < count; i++) {
                    nativeListener.onUnifiedNativeAdLoaded(MobileAds.servedNativeAds.get(i));
                }
            }
        });
    }

    public static class Builder {

        AdLoader adLoader = new AdLoader();

        /**
         * The context and ad unit are ignored here, whereas the SDK loads ads for that unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            adLoader.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adLoader.adListener = listener;
            return this;
        }

        /**
         * The options are dropped here, whereas the SDK applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return adLoader;
        }
    }
}
