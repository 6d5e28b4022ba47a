/*
 * Drives the Main setup screen: the intro and tutorial dialogs, the three steps enable, default
 * and customise, which take clicks one at a time as the keyboard state advances, the store links,
 * the native ad carousel with its banner, and the cleanup on destroy. Tests change the keyboard
 * state between lifecycle calls, then pause and resume the same activity or change its window
 * focus so that Main checks again.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbetor.keyboard.template.start.AppTest;
import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.services.MyIntentService;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {

    /**
     * The caption of the latest dialog tells the intro from the tutorial dialog.
     */
    private static String dialogCaption() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_caption)).getText().toString();
    }

    /** Which steps take a click: enable, default, customise. */
    private static String steps(Main main) {
        // Joins three booleans, so "truefalsefalse" means only enable takes a click.
        return "" + main.enableKB.isClickable() + main.defaultKB.isClickable() + main.settingsKB.isClickable();
    }

    @Test
    public void introDialogOnCreateAndInstructionsOnClick() {
        keyboard(false, false);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        // The intro, with the notification caption, shows on creation before any click.
        assertEquals(app.getString(R.string.notification_caption), dialogCaption());
        intro.findViewById(R.id.dialog_button).performClick();
        assertFalse(intro.isShowing());

        main.findViewById(R.id.instructions_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.tutorial_caption), dialogCaption());
    }

    @Test
    public void stepsAreClickableOnlyInOrder() {
        keyboard(false, false);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        assertEquals("truefalsefalse", steps(main));

        keyboard(true, false);
        // The same instance is paused and resumed so that the refresh on resume is what gets
        // tested; a new activity would read the state from scratch.
        controller.pause().resume();
        assertEquals("falsetruefalse", steps(main));

        keyboard(true, true);
        controller.pause().resume();
        assertEquals("falsefalsetrue", steps(main));
        assertTrue(main.moreApps.isClickable());
    }

    @Test
    public void enableStartsTheWatchAndOpensInputMethodSettings() {
        keyboard(false, false);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.enableKB.performClick();
        // The enable click starts MyIntentService before opening the system input method settings;
        // MyIntentServiceTest shows that service brings Main back once the keyboard is enabled.
        assertEquals(MyIntentService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void defaultChecksAgainOnlyAfterThePickerCloses() {
        keyboard(true, false);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.defaultKB.performClick();
        keyboard(true, true);
        // Losing focus, as when the picker opens, leaves the steps unchanged even though the state
        // is already default; only regaining focus refreshes them.
        main.onWindowFocusChanged(false);
        assertEquals("falsetruefalse", steps(main));
        main.onWindowFocusChanged(true);
        assertEquals("falsefalsetrue", steps(main));
    }

    @Test
    public void customiseOpensSettingsAndMoreAppsFallsBackToTheWebStore() {
        keyboard(true, true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.settingsKB.performClick();
        assertEquals(MainSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.moreApps.performClick();
        // Without checkActivities the market intent is recorded as started whether or not anything
        // resolves it.
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());

        // with no market app, only a browser takes the search
        shadowOf(app).checkActivities(true);
        // Built the way Main is expected to build its fallback, so equal data proves the web
        // search was taken once the market intent no longer resolves.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + app.getString(R.string.more_apps_link)));
        handledBy(web, "com.browser");
        main.moreApps.performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void nativeAdsScrollUntilTouchedWithTheBannerBelow() {
        // Three native ads served give three carousel items, with the progress view hidden once
        // they load.
        serveAds(3);
        keyboard(true, true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        assertEquals(3, main.mRecyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.mRecyclerView.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nativeProgress).getVisibility());
        assertTrue(((ViewGroup) main.findViewById(R.id.adsdkContent)).getChildAt(0) instanceof AdView);
        // The carousel starts at position 0 and after one nativeScrollTime has moved to 1.
        assertEquals(0, main.mRecyclerView.getCurrentPosition());
        idle(main.getResources().getInteger(R.integer.nativeScrollTime));
        assertEquals(1, main.mRecyclerView.getCurrentPosition());

        // A touch down stops the scroll: three more periods leave it at position 1.
        long now = SystemClock.uptimeMillis();
        main.mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(3 * main.getResources().getInteger(R.integer.nativeScrollTime));
        assertEquals(1, main.mRecyclerView.getCurrentPosition());

        // a closed screen leaves no scroll behind
        ActivityController<Main> closed = Robolectric.buildActivity(Main.class).setup();
        idle();
        closed.destroy();
        // After destroy the scroll callback must no longer be pending on animateLoopHandler.
        assertFalse(closed.get().animateLoopHandler.hasCallbacks(closed.get().animateCallback));
    }

    @Test
    public void bannerAloneWhenNativeAdsFail() {
        serveAds(0);
        keyboard(true, true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        // With no native ads the recycler is never built, so the field stays null, while the
        // banner still fills adsdkContent.
        assertNull(main.mRecyclerView);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.native_view).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nativeProgress).getVisibility());
        assertTrue(((ViewGroup) main.findViewById(R.id.adsdkContent)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void destroyEndsTheFirstRunAndAllowsTheRatePromptAgain() {
        keyboard(true, true);
        // Set by hand so that destroy can be seen to clear it.
        MainSettingsActivity.rateShown = true;
        Robolectric.buildActivity(Main.class).setup().destroy();
        // The default of true makes this assertion prove that destroy wrote false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("FIRST_TIME_SP", true));
        assertFalse(MainSettingsActivity.rateShown);
    }
}
