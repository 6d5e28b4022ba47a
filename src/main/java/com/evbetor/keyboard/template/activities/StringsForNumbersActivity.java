/*
 * Edits ten user strings, one per digit 0 through 9, stored in default shared preferences under
 * num_string_0 to num_string_9. initializeViews loads each field from storage with an empty string
 * as the default, and onPause writes all ten back, so edits are saved whenever the screen leaves
 * the foreground. The save button returns to the main settings screen. Resuming closes the screen
 * if this app's keyboard is not the default input method.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;
import com.evbetor.keyboard.template.start.AdHelper;

import java.util.List;

public class StringsForNumbersActivity extends Activity {
    /**
     * text0 to text9 map in order to the keys num_string_0 to num_string_9; the digit in the field
     * name, the view id and the key must stay aligned.
     */
    EditText text0,  text1, text2, text3, text4, text5, text6, text7, text8, text9;
    Button saveButton;
    ImageView backButton;
    RelativeLayout BannerLayout;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strings_for_numbers);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Must be set before initializeViews, which reads sp to fill the fields.
        editor = sp.edit();
        initializeViews();
        // BannerLayout is looked up inside initializeViews, so the banner can only be added after
        // that call.
        AdHelper.getInstance(this).addAdMobBanner(BannerLayout);
        // A view keeps a single click listener, so this one is replaced by the listener set
        // further down; the strings reach storage through onPause instead.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("num_string_0", text0.getText().toString());
                editor.putString("num_string_1", text1.getText().toString());
                editor.putString("num_string_2", text2.getText().toString());
                editor.putString("num_string_3", text3.getText().toString());
                editor.putString("num_string_4", text4.getText().toString());
                editor.putString("num_string_5", text5.getText().toString());
                editor.putString("num_string_6", text6.getText().toString());
                editor.putString("num_string_7", text7.getText().toString());
                editor.putString("num_string_8", text8.getText().toString());
                editor.putString("num_string_9", text9.getText().toString());
                SharedPreferencesCompat.apply(editor);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.getInstance(StringsForNumbersActivity.this).showInterstitalForActionName("onBackClicked");
                StringsForNumbersActivity.this.finish();
            }
        });
        // If main settings is already in the task, CLEAR_TOP removes the activities above it,
        // including this one. This screen's onPause then saves the ten strings.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("BACK_INTENT", "SAVE BUTTON");
                Intent intent = new Intent(StringsForNumbersActivity.this, MainSettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                StringsForNumbersActivity.this.startActivity(intent);
            }
        });
    }
    
    private void initializeViews() {
        BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
        backButton = (ImageView) findViewById(R.id.main_settings_back);
        text0 = (EditText)findViewById(R.id.number_0_text);
        // Unset keys load as empty strings, so a first visit shows ten blank fields.
        text0.setText(sp.getString("num_string_0", ""));
        text1 = (EditText)findViewById(R.id.number_1_text);
        text1.setText(sp.getString("num_string_1", ""));
        text2 = (EditText)findViewById(R.id.number_2_text);
        text2.setText(sp.getString("num_string_2", ""));
        text3 = (EditText)findViewById(R.id.number_3_text);
        text3.setText(sp.getString("num_string_3", ""));
        text4 = (EditText)findViewById(R.id.number_4_text);
        text4.setText(sp.getString("num_string_4", ""));
        text5 = (EditText)findViewById(R.id.number_5_text);
        text5.setText(sp.getString("num_string_5", ""));
        text6 = (EditText)findViewById(R.id.number_6_text);
        text6.setText(sp.getString("num_string_6", ""));
        text7 = (EditText)findViewById(R.id.number_7_text);
        text7.setText(sp.getString("num_string_7", ""));
        text8 = (EditText)findViewById(R.id.number_8_text);
        text8.setText(sp.getString("num_string_8", ""));
        text9 = (EditText)findViewById(R.id.number_9_text);
        text9.setText(sp.getString("num_string_9", ""));
        saveButton = (Button) findViewById(R.id.save_strings);
    }

    @Override
    public void onPause() {
        // Pause covers back, save and leaving the app, so this is where edits reach storage; all
        // ten values are written even when unchanged.
        super.onPause();
        editor.putString("num_string_0", text0.getText().toString());
        editor.putString("num_string_1", text1.getText().toString());
        editor.putString("num_string_2", text2.getText().toString());
        editor.putString("num_string_3", text3.getText().toString());
        editor.putString("num_string_4", text4.getText().toString());
        editor.putString("num_string_5", text5.getText().toString());
        editor.putString("num_string_6", text6.getText().toString());
        editor.putString("num_string_7", text7.getText().toString());
        editor.putString("num_string_8", text8.getText().toString());
        editor.putString("num_string_9", text9.getText().toString());
        SharedPreferencesCompat.apply(editor);
        AdHelper.getInstance(this).onStop();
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
        // Closes this screen when the keyboard is no longer the default input method.
        if(!isEnabled())
            finish();
    }

    // True when this app's keyboard is the current default input method
    public boolean isEnabled(){
        // Same check as in main settings: the secure default input method id is compared with each
        // enabled method's id, and the matching method's package decides the result. It returns
        // false when nothing matches.
        List<InputMethodInfo> keyboards   =   ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).getEnabledInputMethodList();
        for (int i = 0, size = keyboards.size(); i < size; i++) {
            InputMethodInfo keyboard = keyboards.get(i);
            String id = keyboard.getId();
            String enabledKeyboard  = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (id.equals(enabledKeyboard))
                return keyboard.getPackageName().equals(getPackageName());
        }
        return false;
    }
}
