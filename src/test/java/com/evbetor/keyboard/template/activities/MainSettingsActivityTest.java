/*
 * Checks the settings screen under Robolectric: the stored toggles, the rate prompt that a click
 * on theme selection may raise before the theme screen opens, the action ad behind the
 * set-keyboard button, and that each settings screen closes on creation unless keyboard(true,
 * true) holds. Every test reads the default SharedPreferences of app, from AppTest, and follows
 * started activities through the activity's shadow so that each request code can be checked along
 * with the target.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.start.AdHelper;
import com.evbetor.keyboard.template.start.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainSettingsActivityTest extends AppTest {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * keyboard(true, true) comes first because, as the last test shows, with keyboard(true, false)
     * the screen finishes as soon as it is set up.
     */
    private MainSettingsActivity settings() {
        keyboard(true, true);
        return Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
    }

    /**
     * Pops the next started-for-result intent, asserts its request code and returns its component
     * class name, or its data string when it has no component, as with the store link; explicit
     * screens and URI views then compare as one string.
     */
    private static String nextForResult(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        return next.intent.getComponent() != null ? next.intent.getComponent().getClassName() : next.intent.getDataString();
    }

    @Test
    public void togglesAreStored() {
        MainSettingsActivity settings = settings();
        // All three flags read true right after setup even though false is the default here, so
        // the screen has written them on its first start.
        assertTrue(prefs().getBoolean("vibrate_on", false) && prefs().getBoolean("sound_on", false) && prefs().getBoolean("popup_on", false));
        settings.vibrationToggle.performClick();
        settings.previewToggle.performClick();
        assertFalse(prefs().getBoolean("vibrate_on", true));
        assertTrue(prefs().getBoolean("sound_on", false));
        assertFalse(prefs().getBoolean("popup_on", true));
        // A freshly built screen shows vibration unchecked, so the toggle takes the stored value
        // rather than a default.
        assertFalse(settings().vibrationToggle.isChecked());
    }

    @Test
    public void ratePromptNoOpensThemesAndAChosenThemeFocusesTheTestField() {
        // With FIRST_TIME_SP false the first theme click raises the rate prompt; the next test
        // shows that none appears on the first run.
        prefs().edit().putBoolean("FIRST_TIME_SP", false).commit();
        MainSettingsActivity settings = settings();
        settings.themeSelection.performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(rate.isShowing());
        // Peeked before nextForResult pops it, so that the same intent can be handed back as the
        // result below.
        Intent themes = shadowOf(settings).peekNextStartedActivityForResult().intent;
        assertEquals(ThemeSelectionActivity.class.getName(), nextForResult(settings, 10001));

        // A RESULT_OK from the theme screen is expected to move focus to the test field.
        shadowOf(settings).receiveResult(themes, Activity.RESULT_OK, new Intent());
        assertTrue(settings.testEditText.hasFocus());
    }

    @Test
    public void ratePromptOnlyAfterTheFirstRunOncePerRunAndEveryTenthClickOnceRated() {
        MainSettingsActivity settings = settings();
        settings.themeSelection.performClick();
        // On the first run no prompt shows and the theme screen opens at once under request code
        // 10001.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ThemeSelectionActivity.class.getName(), nextForResult(settings, 10001));

        // Already rated with 8 clicks stored: the next click makes 9 and opens themes, and the one
        // after it reaches the tenth, resets the counter to 0 and shows the prompt.
        prefs().edit().putBoolean("FIRST_TIME_SP", false).putBoolean("RATED_SP", true).putInt("RATE_CLICK_SP", 8).commit();
        settings = settings();
        settings.themeSelection.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        nextForResult(settings, 10001);
        settings.themeSelection.performClick();
        assertEquals(0, prefs().getInt("RATE_CLICK_SP", -1));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());

        // The yes button is expected to start this store intent under request code 1234, and to
        // store RATED_SP as true.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        handledBy(store, "com.store");
        rate.findViewById(R.id.dialog_button_yes).performClick();
        assertTrue(prefs().getBoolean("RATED_SP", false));
        assertEquals(store.getDataString(), nextForResult(settings, 1234));
        // A cancelled store visit still leads on to the theme screen.
        shadowOf(settings).receiveResult(store, Activity.RESULT_CANCELED, null);
        assertEquals(ThemeSelectionActivity.class.getName(), nextForResult(settings, 10001));

        // The counter is 0 again after the prompt, so this click opens themes without one.
        settings.themeSelection.performClick();
        assertEquals(ThemeSelectionActivity.class.getName(), nextForResult(settings, 10001));
    }

    @Test
    public void setTheKeyboardShowsTheActionAdAndCloses() {
        serveAds(0);
        MainSettingsActivity settings = settings();
        idle();
        // With serveAds(0) and the looper idled first, the click is expected to fire the
        // interstitial and finish the screen.
        settings.setTheKeyboard.performClick();
        assertTrue(AdHelper.isInterstitialFired);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsScreensCloseOnResumeUnlessThisKeyboardIsTheDefault() {
        // Each of the four screens must finish on creation under keyboard(true, false) and stay
        // open under keyboard(true, true).
        for (Class<? extends Activity> screen : Arrays.asList(MainSettingsActivity.class, LanguageSelectionActivity.class,
                StringsForNumbersActivity.class, ThemeSelectionActivity.class)) {
            keyboard(true, false);
            assertTrue(screen.getSimpleName(), Robolectric.buildActivity(screen).setup().get().isFinishing());
            keyboard(true, true);
            assertFalse(screen.getSimpleName(), Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
    }
}
