/*
 * Opens Main, settings, themes and languages with ads served and checks that the banner and each
 * listed view can be shown whole, then that a tap on a theme or language still works. Reachability
 * is tested by asking each view to bring itself on screen, as focus would, and then measuring how
 * much of it is visible.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.start.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

/**
 * With ads served, on the default screen, the banner leaves room for what each screen binds.
 */
public class ScreensWithAdsTest extends AppTest {

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle(1000); // the carousel fades in over a second
        return activity;
    }

    /** The banner, then each view, scrolled to as focus would scroll to it, is shown whole. */
    private static void assertReachable(Activity screen, View... views) {
        // The banner is taken as the first child of adsdkContent and checked before the screen's
        // own views.
        assertShownWhole(((ViewGroup) screen.findViewById(R.id.adsdkContent)).getChildAt(0));
        for (View view : views) {
            assertShownWhole(view);
        }
    }

    private static void assertShownWhole(View view) {
        assertNotNull(view);
        // With immediate set to true any scrolling parent jumps without animation, so the
        // measurement below sees the final position.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when nothing shows; equal heights then mean no clipping,
        // so a 48-pixel button half under the banner measures 24 and fails.
        assertTrue(view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(shown));
        assertEquals(view.getHeight(), shown.height());
    }

    @Test
    public void everyListAndControlCanBeReachedBesideTheBanner() {
        keyboard(true, true);
        serveAds(3);
        Main main = open(Main.class);
        // Checked before any scroll is requested, so the screen must open at its top.
        assertTrue("opens at the first step", main.enableKB.getGlobalVisibleRect(new Rect()));
        View card = main.mRecyclerView.getChildAt(0);
        assertReachable(main, card, card.findViewById(R.id.adButton));

        MainSettingsActivity settings = open(MainSettingsActivity.class);
        assertReachable(settings, settings.numberStrings, settings.setTheKeyboard);

        ThemeSelectionActivity themes = open(ThemeSelectionActivity.class);
        View theme = themes.themeRecycler.getChildAt(0);
        assertReachable(themes, theme);
        theme.performClick();
        // A tap on the first theme row stores layout "0".
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT, null));

        LanguageSelectionActivity languages = open(LanguageSelectionActivity.class);
        CheckBox language = (CheckBox) languages.languageListRecycler.getChildAt(0);
        assertReachable(languages, language);
        language.performClick();
        assertTrue(language.isChecked());
    }
}
