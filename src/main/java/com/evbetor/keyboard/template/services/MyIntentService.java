/*
 * Background service that waits until an input method from this app's own package is in the
 * enabled list, then flags Main and brings it to the front so its setup flow can go on.
 */
package com.evbetor.keyboard.template.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.evbetor.keyboard.template.activities.Main;

import java.util.List;

public class MyIntentService extends IntentService {
    public MyIntentService() {
        super("MyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean enabled = false;
        String packageName = getPackageName();
        // Poll until this app's keyboard shows up among the enabled input methods
        while (!enabled) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> list = inputMethodManager.getEnabledInputMethodList();
            for (InputMethodInfo input : list) {
                if (input.getPackageName().equals(packageName)) {
                    enabled = true;
                }
            }

        }

        // Set before Main starts so that Main can see the keyboard was enabled.
        Main.EnableKeyboardRequest = true;

        Intent mainIntent = new Intent(this, Main.class);
        // NEW_TASK is needed to start an activity from a service; CLEAR_TOP reuses a running Main
        // and closes the activities above it.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
    }
}
