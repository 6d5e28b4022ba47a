package com.evbetor.keyboard.template.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evbetor.keyboard.template.activities.Main;

/**
 * The launcher: loads the ads, asks for ad consent on the first run, then shows the start
 * interstitial if it has loaded and opens the setup screen.
 */
public class StartActivity extends Activity implements ConsentAds.ConsentListener {

    // How long the start interstitial gets to load once consent is known
    private static final long START_AD_WAIT = 1500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdHelper adHelper = AdHelper.getInstance(this);
        // Loading starts before consent is asked, so time on the dialog also counts toward
        // loading.
        adHelper.onReload(AdHelper.LOAD_ALL);
        adHelper.loadStartInterstitial();
        new ConsentAds(this).showMyConsentDialog(false);
    }

    @Override
    public void consentUpdated() {
        // Main opens after the wait whether or not the interstitial had loaded, and this screen
        // finishes so back doesn't return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdHelper.getInstance(StartActivity.this).showStartInterstitial();
                startActivity(new Intent(StartActivity.this, Main.class));
                finish();
            }
        }, START_AD_WAIT);
    }
}
