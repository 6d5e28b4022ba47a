/*
 * Stand-in for the Unity Ads SDK (not served here, and an ad service is not rebuilt). No ad server
 * is reached: no placement is ever ready until serve(true) is called, by a test or a run only.
 * show() plays a ready placement through at once, start then finish COMPLETED, with the callbacks
 * posted to the main looper.
 */
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.ads.misc.Utilities;

public class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
    }

    private static final String DEFAULT_PLACEMENT = "video";

    private static boolean initialized, served;
    private static IUnityAdsListener listener;

    /**
     * With true every placement is ready from now on; with false none is.
     */
    public static void serve(boolean adsReady) {
        served = adsReady;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static boolean isReady() {
        return isReady(DEFAULT_PLACEMENT);
    }

    public static boolean isReady(String placementId) {
        // The placement id is ignored here; the SDK reports readiness per placement.
        return initialized && served;
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            return;
        }
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
