/*
 * Tests the languages, strings-for-numbers and themes screens that settings opens, reading their
 * results from the default preferences. Languages are stored as a list of codes, each followed by
 * a comma, with at most four ticked; number strings are written on pause and shown again; the
 * theme list has one row per theme, or with native ads an ad row after every two themes, and a tap
 * stores the theme index as a string and finishes with RESULT_OK.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.adapters.ThemeListAdapter;
import com.evbetor.keyboard.template.start.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that settings opens: languages, strings for numbers and themes.
 */
public class SettingsScreensTest extends AppTest {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * keyboard(true, true) keeps the screen open, and idle lets the lists lay out before rows are
     * looked up.
     */
    private <T extends Activity> T open(Class<T> screen) {
        keyboard(true, true);
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static CheckBox language(LanguageSelectionActivity activity, int row) {
        // Takes the holder laid out at that row, so it only works for rows on screen.
        return (CheckBox) activity.languageListRecycler.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Builds and binds the row at position as the list does, and taps it. */
    private static RecyclerView.ViewHolder row(ThemeSelectionActivity activity, int position) {
        ThemeListAdapter adapter = activity.themeAdapter;
        // Creates and binds a holder outside the recycler, so rows that are not laid out can still
        // be checked; the tap is left to the caller.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(activity.themeRecycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static boolean shownChecked(ThemeSelectionActivity activity, int position) {
        return ((CheckBox) activity.themeRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_checkbox)).isChecked();
    }

    @Test
    public void tickedLanguagesAreSavedAsCodes() {
        LanguageSelectionActivity languages = open(LanguageSelectionActivity.class);
        language(languages, 2).performClick();
        language(languages, 0).performClick();
        languages.saveButton.performClick();
        // Rows 2 and 0 ticked give "en,es,": codes come in list order, not tap order.
        assertEquals("en,es,", prefs().getString("selected_languages", null));
        assertTrue(languages.isFinishing());
    }

    @Test
    public void atMostFourLanguagesAndNoneSavesNull() {
        prefs().edit().putString("selected_languages", "en,de,es,").commit();
        LanguageSelectionActivity languages = open(LanguageSelectionActivity.class);
        // The stored "en,de,es," ticks rows 0 to 2; a fourth tick is allowed, a fifth is refused
        // with the select_max_4_lang toast.
        assertTrue(language(languages, 0).isChecked() && language(languages, 1).isChecked() && language(languages, 2).isChecked());
        assertFalse(language(languages, 3).isChecked());
        language(languages, 3).performClick();
        assertTrue(language(languages, 3).isChecked());
        language(languages, 4).performClick();
        assertFalse(language(languages, 4).isChecked());
        assertEquals(app.getString(R.string.select_max_4_lang), ShadowToast.getTextOfLatestToast());

        // Unticking all four and saving removes the key rather than storing an empty list.
        for (int row = 0; row < 4; row++) {
            language(languages, row).performClick();
        }
        languages.saveButton.performClick();
        assertFalse(prefs().contains("selected_languages"));
    }

    @Test
    public void stringsAreSavedOnPauseShownAgainAndSaveReturnsToSettings() {
        keyboard(true, true);
        ActivityController<StringsForNumbersActivity> controller = Robolectric.buildActivity(StringsForNumbersActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.number_3_text)).setText("three");
        controller.pause();
        // Only field 3 was edited, yet field 0 is stored as the empty string, so every field is
        // written on pause.
        assertEquals("three", prefs().getString("num_string_3", null));
        assertEquals("", prefs().getString("num_string_0", null));

        StringsForNumbersActivity strings = open(StringsForNumbersActivity.class);
        assertEquals("three", strings.text3.getText().toString());
        strings.saveButton.performClick();
        // Save returns to settings with FLAG_ACTIVITY_CLEAR_TOP as the only flag.
        Intent settings = shadowOf(strings).getNextStartedActivity();
        assertEquals(MainSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, settings.getFlags());
    }

    @Test
    public void oneRowPerThemeWithTheCurrentCheckedAndATapStoresIt() {
        prefs().edit().putString(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT, "2").commit();
        ThemeSelectionActivity themes = open(ThemeSelectionActivity.class);
        // Without ads, six rows whose positions equal theme indexes, and only the stored "2" row
        // is checked.
        assertEquals(6, themes.themeAdapter.getItemCount());
        for (int position = 0; position < 6; position++) {
            assertEquals(position == 2, ((CheckBox) row(themes, position).itemView.findViewById(R.id.row_checkbox)).isChecked());
        }
        row(themes, 4).itemView.performClick();
        assertEquals("4", prefs().getString(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT, null));
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        assertTrue(themes.isFinishing());
    }

    @Test
    public void withNativeAdsEveryThemeRowShowsEachThemeOnceInOrder() {
        serveAds(3);
        prefs().edit().putString(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT, "1").commit();
        ThemeSelectionActivity themes = open(ThemeSelectionActivity.class);
        // With 3 ads served there are 9 rows; positions 2, 5 and 8 hold ads, so theme n sits at n
        // + n / 2, putting theme 1 at row 1 and theme 2 at row 3.
        assertEquals(9, themes.themeAdapter.getItemCount());
        // a tap moves the check in the list shown from theme 1 (row 1) to theme 2 (row 3)
        assertTrue(shownChecked(themes, 1));
        themes.themeRecycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        // idle lets the list rebind so the moved check shows in the laid-out rows.
        idle();
        assertFalse(shownChecked(themes, 1));
        assertTrue(shownChecked(themes, 3));
        int theme = 0;
        for (int position = 0; position < 9; position++) {
            RecyclerView.ViewHolder holder = row(themes, position);
            // Every third row is an ad; the theme counter advances only on theme rows and ends at
            // 6.
            if (position % 3 == 2) {
                assertTrue(holder instanceof ThemeListAdapter.ViewHolderAd);
                continue;
            }
            holder.itemView.performClick();
            assertEquals(String.valueOf(theme++), prefs().getString(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT, null));
        }
        assertEquals(6, theme);
    }
}
