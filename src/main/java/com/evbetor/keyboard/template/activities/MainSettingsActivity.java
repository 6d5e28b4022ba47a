/*
 * Main settings screen for the keyboard. It loads three on/off options (vibration, sound, key
 * preview) from default shared preferences into toggles and writes each change straight back. It
 * also routes to the theme, language and number-string screens. Theme clicks pass through a rate
 * prompt decided by three stored values (a first-time flag, a rated flag and a click counter) plus
 * a static shown flag. The prompt and theme selection are chained through activity results, so a
 * successful theme pick focuses the test field and forces the soft keyboard up. Each resume closes
 * the screen unless this app's keyboard is the default input method.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;
import com.evbetor.keyboard.template.start.AdHelper;

import java.util.List;

public class MainSettingsActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    EditText testEditText;
    Button themeSelection, setTheKeyboard;
    RelativeLayout languageSelection;
    RelativeLayout numberStrings;
    ImageView backButton;
    ToggleButton vibrationToggle;
    ToggleButton soundToggle;
    ToggleButton previewToggle;
    RelativeLayout BannerLayout;

    /**
     * One editor is kept for the life of the activity and reused by every write; each write is
     * followed by SharedPreferencesCompat.apply.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * Cached copies of the stored options, read in onCreate before initializeViews, which uses
     * them to set each toggle's starting state.
     */
    Boolean vibrationOn = true;
    Boolean soundOn = true;
    Boolean previewOn = true;

    private static final int THEME_REQUEST_CODE = 10001;
    private boolean firstTime;
    private boolean rated;
    /**
     * Static, so it outlives this activity instance and is shared by every instance in the
     * process. It is set when the dialog is built and is not cleared in this class, so the prompt
     * appears at most once per process.
     */
    public static boolean rateShown;
    private String firstTimeSP = "FIRST_TIME_SP";
    private String ratedSP = "RATED_SP";
    private String rateClick = "RATE_CLICK_SP";
    /**
     * Counts theme clicks only after the user has rated; it is persisted under rateClick and
     * restored in onCreate.
     */
    private int rateClickCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_settings);
        testEditText = (EditText) findViewById(R.id.test_edit_text);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        // Each option defaults to true when no value has been stored yet.
        vibrationOn = sp.getBoolean("vibrate_on", true);
        soundOn  = sp.getBoolean("sound_on", true);
        previewOn = sp.getBoolean("popup_on", true);
        // Must run after the three reads above, since the toggles are set from those fields.
        initializeViews();
        // Writes the toggle states back right away, so all three keys exist in storage from the
        // first launch even if the user never touches a toggle.
        editor.putBoolean("vibrate_on", vibrationToggle.isChecked());
        editor.putBoolean("sound_on", soundToggle.isChecked());
        editor.putBoolean("popup_on", previewToggle.isChecked());
        SharedPreferencesCompat.apply(editor);
        Log.v("SETTINGS_KB", vibrationOn.toString() + soundOn.toString() + previewOn.toString());
        BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
        AdHelper.getInstance(this).addAdMobBanner(BannerLayout);
        // This class only reads firstTimeSP; while its value is true, the unrated prompt branch in
        // onClick is skipped.
        firstTime = sp.getBoolean(firstTimeSP, true);
        rated = sp.getBoolean(ratedSP, false);
        rateClickCounter = sp.getInt(rateClick, 0);
    }

    private void showRateDialog() {
        rateShown = true;
        // Built fresh on each call with no title and a transparent window background, so only the
        // custom yes/no layout shows.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_layout_yn);
        TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);
        dialogText.setText(getString(R.string.rate_text));
        Button yes = (Button) dialog.findViewById(R.id.dialog_button_yes);
        yes.setBackgroundResource(R.drawable.dugme_ok_click);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rated flag is stored before the store check, so it is kept even when the
                // toast branch runs and the dialog stays open.
                editor.putBoolean(ratedSP, true);
                SharedPreferencesCompat.apply(editor);
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Starting a VIEW intent that no installed app handles would throw, so the store
                // link is launched only when at least one activity resolves it.
                if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                    dialog.dismiss();
                    // Request code 1234 is caught in onActivityResult, which opens theme selection
                    // once the user returns from the store, whatever the result.
                    startActivityForResult(goToMarket, 1234);

                } else {
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button no = (Button)dialog.findViewById(R.id.dialog_button_no);
        no.setBackgroundResource(R.drawable.dugme_ok_click);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining goes straight on to theme selection, the screen the theme click would
                // have opened anyway.
                dialog.dismiss();
                Intent themeIntent = new Intent(MainSettingsActivity.this, ThemeSelectionActivity.class);
                startActivityForResult(themeIntent, THEME_REQUEST_CODE);
            }
        });
        dialog.show();
    }

    private void initializeViews() {
        backButton = (ImageView) findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(this);
        vibrationToggle = (ToggleButton) findViewById(R.id.vibration_onoff);
        soundToggle = (ToggleButton) findViewById(R.id.sound_onoff);
        previewToggle = (ToggleButton) findViewById(R.id.previewn_onoff);
        Log.v("CHECK_TEST", "vibrationOn = " + vibrationOn);
        if(vibrationOn) {
            vibrationToggle.setChecked(true);
        } else {
            vibrationToggle.setChecked(false);
        }
        if(soundOn) {
            soundToggle.setChecked(true);
        } else {
            soundToggle.setChecked(false);
        }
        if(previewOn) {
            previewToggle.setChecked(true);
        } else {
            previewToggle.setChecked(false);
        }
        // Listeners are attached only after the initial setChecked calls, so restoring the saved
        // state does not fire onCheckedChanged and rewrite preferences.
        vibrationToggle.setOnCheckedChangeListener(this);
        soundToggle.setOnCheckedChangeListener(this);
        previewToggle.setOnCheckedChangeListener(this);
        themeSelection = (Button) findViewById(R.id.theme_selection_layout);
        themeSelection.setOnClickListener(this);
        languageSelection = (RelativeLayout) findViewById(R.id.language_selection_layout);
        languageSelection.setOnClickListener(this);
        numberStrings = (RelativeLayout) findViewById(R.id.string_selection_layout);
        numberStrings.setOnClickListener(this);
        setTheKeyboard = (Button) findViewById(R.id.set_the_keyboard_button);
        setTheKeyboard.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        AdHelper.getInstance(this).onStop();
        // Hides the soft keyboard from the test field so it does not stay up over the next screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.theme_selection_layout:
                Log.v("RATE_TEST", "first = " + firstTime + ", rated = " + rated + ", shown = " + rateShown + ", rateClick = " + rateClickCounter);
                // Once rated, the rate dialog comes back every tenth theme click
                if(rated) {
                    // Worked example: with the counter at 9, a click makes it 10, and the branch
                    // below shows the prompt and resets it to 0. If the prompt was already shown
                    // in this process, the counter goes on to 11, which this check wraps back to
                    // 0, so it cycles through 0 to 10.
                    rateClickCounter++;
                    if(rateClickCounter > 10) {
                        rateClickCounter = 0;
                    }
                    editor.putInt(rateClick, rateClickCounter);
                    SharedPreferencesCompat.apply(editor);
                }
                // The unrated prompt needs firstTime false, not yet rated and not shown in this
                // process. Otherwise the rated reprompt applies at counter 10, and in every other
                // case theme selection opens directly.
                if(!firstTime && !rated && !rateShown) {
                    showRateDialog();
                } else if(rated && !rateShown && rateClickCounter == 10 ) {
                    rateClickCounter = 0;
                    editor.putInt(rateClick, rateClickCounter);
                    SharedPreferencesCompat.apply(editor);
                    showRateDialog();
                } else {
                    Intent themeIntent = new Intent(this, ThemeSelectionActivity.class);
                    startActivityForResult(themeIntent, THEME_REQUEST_CODE);
                }
                break;
            case R.id.set_the_keyboard_button:
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
                // Both exit paths hide the keyboard, ask AdHelper for the interstitial tied to the
                // action name, then finish.
                AdHelper.getInstance(this).showInterstitalForActionName("onSetClicked");
                finish();
                break;
            case R.id.language_selection_layout:
                Intent langIntent = new Intent(this, LanguageSelectionActivity.class);
                startActivity(langIntent);
                break;
            case R.id.string_selection_layout:
                Intent stringIntent = new Intent(this, StringsForNumbersActivity.class);
                startActivity(stringIntent);
                break;
            case R.id.main_settings_back:
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
                AdHelper.getInstance(this).showInterstitalForActionName("onBackClicked");
                finish();
                break;
        }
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
        // Closes the screen whenever this app's keyboard is no longer the default, for example
        // after the user switches input method in system settings and comes back.
        if (!isEnabled())
            finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.vibration_onoff:
                editor.putBoolean("vibrate_on", vibrationToggle.isChecked());
                Log.v("CHECK_TEST", "check = " + vibrationToggle.isChecked());
                SharedPreferencesCompat.apply(editor);
                break;
            case R.id.sound_onoff:
                editor.putBoolean("sound_on", soundToggle.isChecked());
                Log.v("CHECK_TEST", "check = " + soundToggle.isChecked());
                SharedPreferencesCompat.apply(editor);
                break;
            case R.id.previewn_onoff:
                editor.putBoolean("popup_on", previewToggle.isChecked());
                Log.v("CHECK_TEST", "check = " + previewToggle.isChecked());
                SharedPreferencesCompat.apply(editor);
                break;
        }
        // Runs for every toggle change, hiding the soft keyboard from the test field after each
        // tap.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from theme selection, sent when a theme is picked, focuses the test
        // field and forces the keyboard up. Leaving that screen with back sets no result, so the
        // code is RESULT_CANCELED and nothing happens.
        if (requestCode == THEME_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                testEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            if(requestCode == 1234) {
                Intent themeIntent = new Intent(this, ThemeSelectionActivity.class);
                startActivityForResult(themeIntent, THEME_REQUEST_CODE);
            }
        }
    }

    // True when this app's keyboard is the current default input method
    public boolean isEnabled(){
        // The default input method id is re-read from secure settings on each pass. The loop
        // returns at the first enabled method whose id matches it, comparing that method's package
        // with this app's. Example: with enabled methods [other, ours] and the default set to
        // ours, it returns true at index 1. If the default is not in the list, or the list is
        // empty, the result is false.
        List<InputMethodInfo>   keyboards   =   ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).getEnabledInputMethodList();
        for (int i = 0, size = keyboards.size(); i < size; i++) {
            InputMethodInfo keyboard = keyboards.get(i);
            String id = keyboard.getId();
            String enabledKeyboard  = Settings.Secure.getString(getContentResolver(),  Settings.Secure.DEFAULT_INPUT_METHOD);
            if (id.equals(enabledKeyboard))
                return keyboard.getPackageName().equals(getPackageName());
        }
        return false;
    }
}
