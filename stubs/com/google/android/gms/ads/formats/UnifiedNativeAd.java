/*
 * Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: a plain ad that a test or a run
 * builds and hands to MobileAds.serve. It has no icon.
 */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    private final String headline, body, callToAction, price;

    public UnifiedNativeAd(String headline, String body, String callToAction, String price) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.price = price;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getPrice() {
        return price;
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
