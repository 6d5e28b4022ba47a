package com.evbetor.keyboard.template.start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evbetor.keyboard.template.activities.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {

    /**
     * Reads the stored consent choice; getString gives null while none is stored.
     */
    private String npa() {
        return app.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE).getString("npa", null);
    }

    @Test
    public void firstRunAsksForConsentThenShowsTheStartAdAndOpensMain() {
        // An empty list still counts as serving, so the start ad's AdMob load succeeds and only
        // native loads fail with no fill.
        serveAds(0);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs the posted load callback, so the dialog and the loaded ad are both in place.
        idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        assertTrue(AdHelper.getInstance(start).startAd.adMobAd.isLoaded());

        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("1", npa());
        // Main is not started yet 1400 ms after the choice, so the loop below steps through the
        // queue one task at a time.
        idle(1400);
        assertNull(shadowOf(start).peekNextStartedActivity());
        // up to the task that opens Main, before the ad's own callbacks
        while (shadowOf(start).peekNextStartedActivity() == null) {
            shadowOf(start.getMainLooper()).runOneTask();
        }
        assertFalse(AdHelper.getInstance(start).startAd.adMobAd.isLoaded());
        assertEquals(Main.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void storedConsentSkipsTheDialogAndANewChoiceRestartsTheStartFlow() {
        // commit() writes at once, so the activity finds the choice as it starts.
        app.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE).edit().putString("npa", "1").commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(1500);
        assertEquals(Main.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        keyboard(true, true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(com.evbetor.keyboard.template.R.id.policy_layout).performClick();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        assertTrue(shadowOf(consent).isCancelable());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", npa());
        // A positive choice stores "0", and Main then hands back to StartActivity so the start
        // flow runs again.
        assertTrue(main.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
