package com.evbetor.keyboard.template.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;

/**
 * Asks whether ads may be personalised and stores the answer as "npa" in the "shared_prefs"
 * preferences, where AdHelper reads it: "0" personalised, "1" not. The activity, a
 * ConsentListener, hears of every answer through consentUpdated.
 */
public class ConsentAds {

    Activity mContext;
    SharedPreferences prefs;

    /**
     * context must implement ConsentListener, or the cast made on every answer throws
     * ClassCastException.
     */
    public ConsentAds(Activity context) {
        mContext = context;
        prefs = context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
    }

    /**
     * With always true the dialog shows, and may be cancelled. With false it shows only while no
     * answer is stored; once one is, consentUpdated is called at once.
     */
    public void showMyConsentDialog(boolean always) {
        // Without always, a stored answer skips the dialog, but the listener is still called so
        // the caller always moves on.
        if (!always && prefs.contains("npa")) {
            ((ConsentListener) mContext).consentUpdated();
            return;
        }
        // On the first-run path the dialog can't be cancelled, so the only ways out are the two
        // buttons, and each stores an answer.
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_text)
                .setCancelable(always)
                .setPositiveButton(R.string.consent_personalised, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveConsent("0");
                    }
                })
                .setNegativeButton(R.string.consent_non_personalised, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveConsent("1");
                    }
                })
                .show();
    }

    /**
     * The listener is called after the value is queued, so a read of "npa" inside consentUpdated
     * already sees it.
     */
    private void saveConsent(String npa) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("npa", npa);
        SharedPreferencesCompat.apply(editor);
        ((ConsentListener) mContext).consentUpdated();
    }

    public interface ConsentListener {
        void consentUpdated();
    }
}
