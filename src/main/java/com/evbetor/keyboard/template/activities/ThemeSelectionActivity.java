/*
 * Lists keyboard themes and stores the chosen index as a string under pref_keyboard_layout in
 * default shared preferences. The stored index is read on create into a static field, passed to
 * the adapter for highlighting and used as the scroll position. Picking a theme saves it and
 * finishes with RESULT_OK, which the main settings screen uses to show the keyboard; back finishes
 * without a result. The banner is added only after the native ad load reports success or failure.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;
import com.evbetor.keyboard.template.adapters.ThemeListAdapter;
import com.evbetor.keyboard.template.helpers.UIApplication;
import com.evbetor.keyboard.template.start.AdHelper;

import java.util.List;

public class ThemeSelectionActivity extends Activity implements View.OnClickListener, ThemeListAdapter.ItemClickListener, AdHelper.AdsListener {

    public static final String PREF_KEYBOARD_LAYOUT = "pref_keyboard_layout";
    ImageView backButton;
    /**
     * Static, so the selected index is shared across instances in the process; every onCreate
     * resets it from storage.
     */
    public static int currentTheme;
    RecyclerView themeRecycler;
    ThemeListAdapter themeAdapter;
    SharedPreferences.Editor prefsEdit;
    RelativeLayout BannerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_selection);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The layout is stored as a string, so it is parsed here. A missing key gives 0, and a
        // non-numeric stored value would throw NumberFormatException.
        currentTheme = Integer.valueOf(settings.getString(PREF_KEYBOARD_LAYOUT, "0"));
        BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
        // This activity is passed as the listener whose nativeLoaded and nativeFailed callbacks
        // add the banner.
        AdHelper.getInstance(this).initializeAdMobNative(this, UIApplication.getTmpNumber() / 2);
        Log.v("THEME_TEST", "current theme = " + currentTheme);
        backButton = (ImageView) findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.getInstance(ThemeSelectionActivity.this).showInterstitalForActionName("onBackClicked");
                ThemeSelectionActivity.this.finish();
            }
        });
        prefsEdit = settings.edit();
        themeRecycler = (RecyclerView) findViewById(R.id.theme_list_recycler);
        themeAdapter = new ThemeListAdapter(this, this, currentTheme);
        themeRecycler.setAdapter(themeAdapter);
        themeRecycler.setHasFixedSize(true);
        themeRecycler.setItemAnimator(new DefaultItemAnimator());
        themeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        themeAdapter.setSelectedTheme(currentTheme);
        // The theme index is used directly as the list position.
        themeRecycler.scrollToPosition(currentTheme);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Saves currentTheme as it stands and returns RESULT_OK, the same exit as a list pick.
        prefsEdit.putString(PREF_KEYBOARD_LAYOUT, String.valueOf(currentTheme));
        SharedPreferencesCompat.apply(prefsEdit);
        Intent intent = new Intent(this, MainSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        AdHelper.getInstance(this).showInterstitalForActionName("onBackClicked");
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdHelper.getInstance(this).onReload(AdHelper.ACTION_AD_ONLY);
        if (!isEnabled())
            finish();
    }

    // True when this app's keyboard is the current default input method
    public boolean isEnabled(){
        List<InputMethodInfo> keyboards = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).getEnabledInputMethodList();
        for (int i = 0, size = keyboards.size(); i < size; i++) {
            InputMethodInfo keyboard = keyboards.get(i);
            String id = keyboard.getId();
            String enabledKeyboard  = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (id.equals(enabledKeyboard))
                return keyboard.getPackageName().equals(getPackageName());
        }
        return false;
    }

    @Override
    public void listViewClickListener(int position) {
        themeAdapter.setSelectedTheme(position);
        currentTheme = position;
        // Stored as a string to match how onCreate parses it back.
        prefsEdit.putString(PREF_KEYBOARD_LAYOUT, String.valueOf(currentTheme));
        SharedPreferencesCompat.apply(prefsEdit);
        Intent intent = new Intent(this, MainSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // RESULT_OK tells the main settings screen to focus its test field and show the keyboard
        // with the new theme.
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void nativeLoaded() {
        // Both callbacks add the banner, so it waits for the native ad attempt to end either way;
        // only success tells the adapter the native ad is ready.
        themeAdapter.onNativeReady();
        AdHelper.getInstance(this).addAdMobBanner(BannerLayout);
    }

    @Override
    public void nativeFailed() {
        AdHelper.getInstance(this).addAdMobBanner(BannerLayout);
    }
}
