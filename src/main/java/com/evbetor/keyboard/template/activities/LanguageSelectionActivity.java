/*
 * Lets the user choose which keyboard languages are on, and saves the choice as a comma-separated
 * list of two-letter codes under the "selected_languages" preference. onCreate reads the stored
 * list and builds a code-to-checked map plus a count in static fields, then wires the list
 * adapter, the back button and the save button. The save handler rebuilds the string from the map
 * in list order, writes it, and finishes. On resume the screen closes itself unless this package's
 * input method is the system default, and it shows banner and interstitial ads through AdHelper.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;
import com.evbetor.keyboard.template.adapters.LanguageListRecyclerAdapter;
import com.evbetor.keyboard.template.start.AdHelper;

import java.util.HashMap;
import java.util.List;

public class LanguageSelectionActivity extends Activity {

    /**
     * Entries from the languages resource array, each ending in a two-letter code just before its
     * closing character; index i here is the index the save loop uses.
     */
    String[] languageList;
    LanguageListRecyclerAdapter languageAdapter;
    RecyclerView languageListRecycler;
    /**
     * Number of codes found in the stored preference when onCreate ran; being static, it outlives
     * this instance and is reset on each onCreate.
     */
    public static int numberOfSelectedLanguages;
    public static String selectedLanguagePref;

    public static String checkedLanguages;
    /**
     * Maps each two-letter code to whether it is checked; rebuilt from the preference in onCreate
     * and turned back into a string by the save handler.
     */
    public static HashMap<String, Boolean> checkedLanguagesArray;

    Button saveButton;
    RelativeLayout BannerLayout;
    ImageView backButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        // The stored value is a run of codes each followed by a comma, such as "en,fr,"; the empty
        // default means a first run finds nothing checked.
        selectedLanguagePref = PreferenceManager.getDefaultSharedPreferences(this).getString("selected_languages", "");
        languageList = getResources().getStringArray(R.array.languages_list_array);
        checkedLanguagesArray = new HashMap<>();
        numberOfSelectedLanguages = 0;
        int lng = languageList.length;
        for (int i = 0; i < lng; i++) {
            // the two-letter language code sits just before the closing character of each entry
            String languageCode = languageList[i].substring(languageList[i].length() - 3, languageList[i].length() - 1);
            // Membership is a plain substring test on the stored string, so with "en,fr," the code
            // "fr" counts as checked and "de" does not.
            boolean isEnabled = selectedLanguagePref.contains(languageCode);
            checkedLanguagesArray.put(languageCode,
                    isEnabled
            );
            if (isEnabled)
                numberOfSelectedLanguages += 1;

        }

        // Views are wired only after the map exists, because the save handler reads it.
        initializeViews();
        AdHelper.getInstance(this).addAdMobBanner(BannerLayout);
    }

    private void initializeViews() {
        BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
        backButton = (ImageView) findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.getInstance(LanguageSelectionActivity.this).showInterstitalForActionName("onBackClicked");
                finish();
            }
        });
        languageListRecycler = (RecyclerView) findViewById(R.id.languages_recycler_view);
        // The adapter is built from the same resource array, so its row positions match
        // languageList indices.
        languageAdapter = new LanguageListRecyclerAdapter(LanguageSelectionActivity.this, getResources().getStringArray(R.array.languages_list_array));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        languageListRecycler.setAdapter(languageAdapter);
        languageListRecycler.setHasFixedSize(true);
        languageListRecycler.setLayoutManager(layoutManager);
        languageListRecycler.setItemAnimator(new DefaultItemAnimator());

        checkedLanguages = "";
        saveButton = (Button) findViewById(R.id.save_languages);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lng;
                checkedLanguages = "";
                lng = checkedLanguagesArray.size();
                for (int i = 0; i < lng; i++) {
                    // Codes are appended in languageList order, each with a trailing comma; for
                    // example, en and fr checked gives "en,fr,".
                    String languageCode = languageList[i].substring(languageList[i].length() - 3, languageList[i].length() - 1);
                    if (checkedLanguagesArray.get(languageCode))
                        checkedLanguages = checkedLanguages + languageCode + ",";
                }
                // With nothing checked, null is written instead of an empty string;
                // SharedPreferences treats a null string as removing the key, so the next onCreate
                // falls back to "".
                if (checkedLanguages.length() < 1) {
                    checkedLanguages = null;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LanguageSelectionActivity.this).edit();
                editor.putString("selected_languages", checkedLanguages);
                SharedPreferencesCompat.apply(editor);
                finish();
            }
        });

    }

    @Override
    public void onPause() {
        // Ads are stopped before the platform's own pause handling runs.
        AdHelper.getInstance(this).onStop();
        super.onPause();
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
        // The screen closes whenever it comes back while another keyboard is the default.
        if (!isEnabled())
            finish();
    }

    /**
     * Returns true only when an enabled input method has the system default's id and belongs to
     * this package; a keyboard that is enabled but not the default gives false.
     */
    public boolean isEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledImis = imm.getEnabledInputMethodList();
        final int N = enabledImis.size();
        boolean isEnabled = false;
        for (int i = 0; i < N; ++i) {
            InputMethodInfo imi = enabledImis.get(i);
            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                isEnabled = imi.getPackageName().equals(getPackageName());
            }
        }
        return isEnabled;
    }
}
