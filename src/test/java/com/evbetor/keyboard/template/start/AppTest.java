package com.evbetor.keyboard.template.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.evbetor.keyboard.template.activities.Main;
import com.evbetor.keyboard.template.activities.MainSettingsActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test starts from: no ad served, no ad on screen, action ads to be built anew, and the
 * host's keyboard state set through keyboard(). The app's statics outlive a test, so they are
 * reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void resetHost() {
        // Each test gets a new Application, so it is fetched anew.
        app = RuntimeEnvironment.getApplication();
        // Until serveAds is called, every AdMob load fails with no fill and no Unity placement is
        // ready.
        MobileAds.serve(null);
        UnityAds.serve(false);
        AdHelper.isInterstitialDisplayed = false;
        AdHelper.isInterstitialFired = false;
        MainSettingsActivity.rateShown = false;
        Main.EnableKeyboardRequest = false;
        // getInstance needs a context, so this activity is built only to reach the instance and
        // empty its action ads.
        AdHelper.getInstance(Robolectric.buildActivity(Activity.class).create().get()).actionsAd.clear();
    }

    /** This package's keyboard as the host sees it: enabled, and the default or not. */
    protected void keyboard(boolean enabled, boolean isDefault) {
        // Another keyboard is always enabled, and it stands as the default whenever ours is not.
        InputMethodInfo other = new InputMethodInfo("com.other.ime", "com.other.ime.Ime", "Other", null);
        InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), app.getPackageName() + ".Ime", "Ours", null);
        List<InputMethodInfo> list = new ArrayList<>(Collections.singletonList(other));
        if (enabled) {
            list.add(ours);
        }
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(list);
        // A disabled keyboard is never made the default, whatever isDefault says.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                (enabled && isDefault ? ours : other).getId());
    }

    /** Lets an installed app of that package take the intent. */
    protected void handledBy(Intent intent, String packageName) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
    }

    /** Has the ad stand-ins serve this many native ads, and every other kind. */
    protected static void serveAds(int nativeAds) {
        // With zero, interstitial, banner and rewarded loads still succeed; only native loads
        // fail.
        List<UnifiedNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < nativeAds; i++) {
            ads.add(new UnifiedNativeAd("Ad " + i, "Body " + i, "Install", "Free"));
        }
        MobileAds.serve(ads);
    }

    protected static void idle() {
        // Runs only what is due now; delayed tasks need idle(millis).
        ShadowLooper.idleMainLooper();
    }

    protected static void idle(long millis) {
        // Moves the main looper clock forward by millis and runs each task that falls due.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
