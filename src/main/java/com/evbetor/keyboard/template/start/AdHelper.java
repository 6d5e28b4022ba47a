/*
 * Singleton ad coordinator for AdMob interstitials, banners, native and rewarded video, with Unity
 * Ads for the exit ad and as a rewarded fallback. getInstance rebinds the helper to the current
 * Activity and refreshes the consent extra; onReload then initializes Unity and builds one
 * MyInterstitial per configured action, each loading its own ad at once. Two static flags,
 * isInterstitialDisplayed and isInterstitialFired, are shared by all listeners to hold back new
 * interstitials while one is up, and are cleared when an ad closes or a Unity ad finishes.
 * Features are switched on by string resources such as showBanner and showAppExit set to "YES".
 * Reward callbacks go to the Activity, which must implement RewardListener.
 */
package com.evbetor.keyboard.template.start;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evbetor.keyboard.template.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.misc.Utilities;

import java.util.ArrayList;

public class AdHelper {
    
    /**
     * Shared through getInstance; onDestroy nulls it so the next getInstance builds a new helper.
     */
    private static AdHelper mInstance;
    
    /**
     * One entry per configured action, filled by onReload only while empty and cleared by
     * onDestroy.
     */
    ArrayList<MyInterstitial> actionsAd = new ArrayList<MyInterstitial>();

    UnityAdsListener unityAdsListener;
    AdMobRewardedListener adMobRewardedListener;

    RewardedVideoAd mRewardedVideoAd;
    MyInterstitial startAd;

    /**
     * Static so every listener and MyInterstitial sees them: Displayed is true while an AdMob
     * interstitial or a Unity ad is on screen, Fired while an action interstitial has been shown
     * and not yet closed; onAdClosed and onUnityAdsFinish reset both.
     */
    public static boolean isInterstitialDisplayed, isInterstitialFired;

    Activity mContext;
    ArrayList<UnifiedNativeAd> unifiedNativeAds;
    /**
     * AdMob network extras added to every request; getInstance puts the saved "npa" preference in
     * it, "1" when none is saved.
     */
    Bundle consent;
    SharedPreferences prefs;

    String testRequestId = "YOUR_TEST_DEVICE_ID";
    /**
     * Gates the TEST log lines and picks testRequestId as the test device in each request.
     */
    boolean debug = false;

    /**
     * Mode flags for onReload: LOAD_ALL is 1 + 2 = 3, which both of its checks accept.
     */
    public static int EXIT_AD_ONLY = 1;
    public static int ACTION_AD_ONLY = 2;
    public static int LOAD_ALL = EXIT_AD_ONLY + ACTION_AD_ONLY;
    
    public AdHelper(Activity context) {
        mContext = context;
        consent = new Bundle();
        prefs = mContext.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
        // A helper built again after onDestroy takes the Unity callbacks over from the old one.
        if (UnityAds.isInitialized()) {
            unityAdsListener = new UnityAdsListener();
            UnityAds.setListener(unityAdsListener);
        }
    }

    /**
     * Keeps one helper but rebinds it to the given Activity on every call, so toasts and finish()
     * act on the caller; the consent extra is refreshed each time so a changed "npa" preference
     * applies to later requests.
     */
    public synchronized static AdHelper getInstance(Activity context){
        if (mInstance == null){
            mInstance = new AdHelper(context);
        }
        mInstance.mContext = context;
        mInstance.consent.putString("npa", mInstance.prefs.getString("npa", "1"));
        return mInstance;
    }

    public void onStop(){
        // Clearing the flag when the Activity finishes keeps a leftover true from holding back ads
        // after it is gone.
        if(mContext.isFinishing()){
            isInterstitialDisplayed = false;
        }
    }

    /**
     * Afterwards mContext is null, so this instance must not be used again; later callers get a
     * new one from getInstance.
     */
    public void onDestroy(){
        mInstance = null;
        mContext = null;
        actionsAd.clear();
    }

    public void loadStartInterstitial(){
        // Only builds the ad, which starts loading at once; showStartInterstitial shows it later
        // if the load has finished by then.
        if (mContext.getString(R.string.showAppStart).equalsIgnoreCase("YES")) {
            startAd = new MyInterstitial("start", mContext.getString(R.string.appStart_adMob), 1);
        }
    }

    public boolean showStartInterstitial(){
        // Shows the start ad directly, past the actionFire counter and the static flags; returns
        // false when the start ad is off or not yet loaded.
        if (startAd != null && startAd.adMobAd != null && startAd.adMobAd.isLoaded()) {
            startAd.adMobAd.show();
            return true;
        }
        return false;
    }
  
    public void onReload(int mode) {

        // Unity is initialized at most once per process; a later helper only reattaches its
        // listener, in the constructor.
        if ((mode == EXIT_AD_ONLY || mode == LOAD_ALL) && !UnityAds.isInitialized()) {
            unityAdsListener = new UnityAdsListener();
            UnityAds.initialize(mContext, mContext.getString(R.string.unityAd), unityAdsListener, debug);
            UnityAds.setListener(unityAdsListener);
            UnityAds.setDebugMode(debug);

        }
        
        if ((mode == ACTION_AD_ONLY || mode == LOAD_ALL)
                && (actionsAd.size() == 0)) {
            String actionName[] = mContext.getResources().getStringArray(R.array.actionNames);
            String actionAdmobId[] = mContext.getResources().getStringArray(R.array.actionAdMob);
            String actionFire[] = mContext.getResources().getStringArray(R.array.actionFire);
            // The three arrays are matched by index, and no action ads are built if their lengths
            // differ. Names {"save","share"} with fire values {"2","0"} give an ad on every second
            // save and never on share; a non-numeric fire value throws NumberFormatException.
            if (actionName.length == actionAdmobId.length && actionName.length == actionFire.length) {
                for (int i = 0; i < actionName.length; i++) {
                    actionsAd.add(new MyInterstitial(actionName[i], actionAdmobId[i],
                            Integer.valueOf(actionFire[i])));
                }
            }
        }
    }
    
    /**
     * With the exit ad on, nothing on screen and a Unity ad ready, the Activity is not finished
     * here; onUnityAdsFinish finishes it when the ad ends. Every other case finishes it at once
     * unless it is already finishing.
     */
    public void showAppExitInterstitial() {
        if (mContext.getString(R.string.showAppExit).equalsIgnoreCase("YES")
                && !isInterstitialDisplayed) {
            if (UnityAds.isReady()) {
                UnityAds.show(mContext);
            } else {
                if (mContext != null && !mContext.isFinishing())
                    mContext.finish();
            }
        } else {
            if (mContext != null && !mContext.isFinishing())
                mContext.finish();
        }
    }

    /**
     * Uses the first entry whose name matches, ignoring case. While an action ad is still marked
     * fired, matches are skipped, so the call returns false and the counter of that entry does not
     * move.
     */
    public boolean showInterstitalForActionName(String actionName){
        for (int i = 0; i < actionsAd.size(); i++){
            if (actionsAd.get(i).name.equalsIgnoreCase(actionName)){
                if (!isInterstitialFired){
                    isInterstitialFired = actionsAd.get(i).showInterstitial();
                    return isInterstitialFired;
                }
            }
        }
        return false;
    }
    
    public void addAdMobBanner(final ViewGroup viewGroup){
        if (viewGroup != null && mContext.getString(R.string.showBanner).equalsIgnoreCase("YES")){
            // The container is emptied on the UI thread at once; the new AdView is added only in
            // onAdLoaded, so a failed load leaves it empty.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewGroup.removeAllViews();
                }
            });
            // Each call makes a new AdView, which replaces whatever the container holds once it
            // loads.
            final AdView adView = new AdView(mContext);
            adView.setAdUnitId(mContext.getString(R.string.banner_adMob));
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    viewGroup.removeAllViews();
                    viewGroup.addView(adView);
                    if (debug)
                        Log.e("TEST", "AdMob Banner Loaded");
                }
    
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (debug)
                        Log.e("TEST", "AdMob Interstitial Failed");

                }
            });
            AdRequest adRequest = new AdRequest.Builder().addTestDevice
                    (debug ? testRequestId : "")
                    .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                    .build();
            adView.loadAd(adRequest);
        }
    }
    
    public void initializeAdMobNative(final AdsListener listener, final int nativeNo) {
        // A new list on each call, so getAdMobNativeAds returns only the ads of this request.
        unifiedNativeAds = new ArrayList<>();
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mContext.getResources().getString(R.string.nativeAds_adMob));
        AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                unifiedNativeAds.add(unifiedNativeAd);
                // nativeLoaded runs once, when the count reaches exactly nativeNo: with nativeNo 3
                // it runs on the third ad, and never if only two arrive.
                if (unifiedNativeAds.size() == nativeNo)
                    listener.nativeLoaded();
                
                if (debug)
                    Log.e("TEST", "AdMob Native Loaded");
            }
        }).withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // The list is not cleared here, so it keeps any ads already added.
                listener.nativeFailed();
                
                if (debug)
                    Log.e("TEST", "AdMob Native Failed: "+ String.valueOf(i));
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();

        AdRequest request = new AdRequest.Builder().addTestDevice
                (debug ? testRequestId : "")
                .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                .build();

        // Asks for up to nativeNo ads in one request, each arriving through
        // onUnifiedNativeAdLoaded.
        adLoader.loadAds(request, nativeNo);
    }
    
    public ArrayList<UnifiedNativeAd> getAdMobNativeAds(){
        // Null until initializeAdMobNative has run; the list returned is the same one the loader
        // keeps adding to.
        return unifiedNativeAds;
    }
    
    /**
     * Also called from onRewardedVideoAdClosed, so each closed video starts loading the next one
     * with a new listener.
     */
    public void initAdMobRewardedVideo(){
        adMobRewardedListener = new AdMobRewardedListener();
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(adMobRewardedListener);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice
                (debug ? testRequestId : "")
                .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                .build();
        mRewardedVideoAd.loadAd(mContext.getString(R.string.rewarded_adMob), adRequest);
    }

    public boolean isVideoReady(){
        // Returns false before initAdMobRewardedVideo has run, even when Unity has a rewarded
        // video ready.
        if (mRewardedVideoAd != null)
            return mRewardedVideoAd.isLoaded() || UnityAds.isReady("rewardedVideo");
        return false;
    }

    public void showRewardedVideo() {
        // A reward_video_priority of "0" prefers Unity and any other value prefers AdMob; only the
        // AdMob-first path shows a toast when neither is ready. Both AdMob paths need
        // initAdMobRewardedVideo to have run first, since mRewardedVideoAd is read with no null
        // check.
        if (mContext.getString(R.string.reward_video_priority).equals("0")) {
            if (UnityAds.isReady("rewardedVideo")) {
                UnityAds.show(mContext, "rewardedVideo");
            } else {
                if (mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                }
            }
        } else {
            if (mRewardedVideoAd.isLoaded()){
                mRewardedVideoAd.show();
            } else {
                if (UnityAds.isReady("rewardedVideo")) {
                    UnityAds.show(mContext, "rewardedVideo");
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.video_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * One AdMob interstitial tied to an action name; it starts loading when built and loads again
     * after each close.
     */
    public class MyInterstitial{

        InterstitialAd adMobAd;

        String name;
        
        /**
         * Failed loads since the last close, which alone resets it; loading is retried while the
         * count is below 4.
         */
        int adMobAdTryCounter = 0;
        /**
         * Counts calls to showInterstitial that got past the fired check; compared with actionFire
         * to pick every n-th call.
         */
        int currentActionFire = 0;
        int actionFire;
     
        
        private MyInterstitial(String name, String adMobString, int actionFire){
            this.name = name;
            this.actionFire = actionFire;
            
            adMobAd = new InterstitialAd(mContext);
            adMobAd.setAdUnitId(adMobString);
            adMobAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adMobAdTryCounter = 0;

                    AdRequest adRequest2 = new AdRequest.Builder().addTestDevice
                            (debug ? testRequestId : "")
                            .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                            .build();
                    if (adMobAd != null) {
                        adMobAd.loadAd(adRequest2);
                    }

                    // Clearing both flags here lets the next action or exit ad show.
                    isInterstitialDisplayed = false;
                    isInterstitialFired = false;

                    if (debug)
                        Log.e("TEST", "AdMob Interstitial Closed");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adMobAdTryCounter++;
                    // The first load fails (1), then three retries fail (2, 3, 4), and loading
                    // stops until onAdClosed resets the counter.
                    if (adMobAdTryCounter < 4 && adMobAd != null){
                        AdRequest adRequest2 = new AdRequest.Builder().addTestDevice
                                (debug ? testRequestId : "")
                                .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                                .build();
                        adMobAd.loadAd(adRequest2);
                    }

                    if (debug){
                        Log.e("TEST", "AdMob Interstitial Failed to Load");
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    if (debug)
                        Log.e("TEST", "AdMob Interstitial Left Application");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (debug){
                        Log.e("TEST", "AdMob Interstitial Loaded");
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Marks an ad as on screen, so action and exit ads hold back until onAdClosed.
                    isInterstitialDisplayed = true;
                    
                    if (debug)
                        Log.e("TEST", "AdMob Interstitial Opened");
                }
            });

            AdRequest request = new AdRequest.Builder().addTestDevice
                    (debug ? testRequestId : "")
                    .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                    .build();
            adMobAd.loadAd(request);

        }
        
        // Shows the ad only on every actionFire-th call
        private boolean showInterstitial(){
            // An actionFire of 0 turns the ad off and avoids a modulo by zero. With actionFire 3
            // the third, sixth and ninth calls try to show; if the ad is not loaded on the third
            // call that turn is lost and the next chance is the sixth.
            if (actionFire != 0) {
                currentActionFire++;
                if (currentActionFire % actionFire == 0){
                    if (!isInterstitialDisplayed){
                        if (adMobAd != null && adMobAd.isLoaded()){
                            adMobAd.show();
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Gets callbacks for every Unity placement: the rewardedVideo placement drives rewards, and
     * any other finished placement is handled as the exit ad.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {
            if (debug){
                Log.e("TEST", "UnityAds Video Ready");
            }

        }
        @Override
        public void onUnityAdsStart(String s) {
            isInterstitialDisplayed = true;
            if (debug){
                Log.e("TEST", "UnityAds Video Start");
            }
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            isInterstitialDisplayed = false;
            isInterstitialFired = false;

            if (s.equals("rewardedVideo")){
                // mContext must implement RewardListener or the cast fails; a skipped or failed
                // video only shows a toast.
                if (finishState == UnityAds.FinishState.COMPLETED){
                    ((RewardListener) mContext).onRewardCompleted();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Finishing here ends the exit flow that showAppExitInterstitial left open while
                // the Unity ad played.
                if (mContext != null && !mContext.isFinishing()){
                    if (debug)
                        Log.e("TEST", "UnityAds Video App Finish");

                    mContext.finish();
                }
            }

        }
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            if (debug){
                Log.e("TEST", "UnityAds Video Error");
            }
        }
    }

    /**
     * The reward goes to mContext, which must implement RewardListener, and closing a video starts
     * loading the next one.
     */
    private class AdMobRewardedListener implements RewardedVideoAdListener {
        @Override
        public void onRewarded(RewardItem rewardItem) {
            ((RewardListener) mContext).onRewardCompleted();

            if (debug){
                Log.e("TEST", "AdMob Reward Video Rewarded");
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            if (debug){
                Log.e("TEST", "AdMob Reward Video Left Application");
            }

        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (debug){
                Log.e("TEST", "AdMob Reward Video Closed");
            }
            initAdMobRewardedVideo();

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            if (debug){
                Log.e("TEST", "AdMob Reward Video Failed");
            }

        }

        @Override
        public void onRewardedVideoCompleted() {
            if (debug){
                Log.e("TEST", "AdMob Reward Video Completed");
            }

        }

        @Override
        public void onRewardedVideoAdLoaded() {
            if (debug){
                Log.e("TEST", "AdMob Reward Video Loaded");
            }

        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (debug){
                Log.e("TEST", "AdMob Reward Video Opened");
            }

        }

        @Override
        public void onRewardedVideoStarted() {
            if (debug){
                Log.e("TEST", "AdMob Reward Video Started");
            }

        }
    }

    /**
     * Implemented by the Activity given to getInstance when rewarded video is used; called from
     * both the Unity and the AdMob reward paths.
     */
    public interface RewardListener{
        void onRewardCompleted();
    }

    /**
     * Result of initializeAdMobNative: nativeLoaded once all requested ads are in, nativeFailed on
     * a load failure.
     */
    public interface AdsListener {
        void nativeLoaded();
        void nativeFailed();
    }
}
