/*
 * Stand-in for the Google Mobile Ads SDK's banner view: it loads as MobileAds serves, and shows one
 * plain purple block where the banner stands, measured as a banner of its AdSize: full width, and
 * 50dp tall for SMART_BANNER (its height on screens 400 to 720dp tall), the only size here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    AdListener listener;
    AdSize adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF8E24AA);
    }

    /**
     * The unit id is ignored here, unlike the SDK, which loads from that unit.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == AdSize.SMART_BANNER ? Math.round(50 * getResources().getDisplayMetrics().density) : 0;
        setMeasuredDimension(resolveSize(getResources().getDisplayMetrics().widthPixels, widthMeasureSpec), height);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.serving()) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
