/*
 * Shows language names as checkboxes. Each box's checked state lives in a static map on
 * LanguageSelectionActivity, keyed by a short code cut from the name. A static count of selected
 * languages sits alongside the map. Binding reads the map, so a recycled row shows its own
 * language's state. A tap flips the map entry, adjusts the count, and refuses to check a fifth
 * language.
 */
package com.evbetor.keyboard.template.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.activities.LanguageSelectionActivity;

public class LanguageListRecyclerAdapter extends RecyclerView.Adapter<LanguageListRecyclerAdapter.ItemHolder> {
    Context context;
    String[] languageNames;
    /**
     * Scratch holder for the code of the row most recently bound or clicked; every bind overwrites
     * it.
     */
    String lang = "en";

    public LanguageListRecyclerAdapter(Context context, String[] languageNames) {
        this.context = context;
        this.languageNames = languageNames;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_recycler_item, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // Below API 17 the checkbox gets an extra 50dp of left padding, once per row view (the
        // tag marks it). For example, at density 2.0 that adds 100px.
        if (Build.VERSION.SDK_INT < 17 && holder.languageCheckbox.getTag() == null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            int offset_px = (int) (50 * scale);
            holder.languageCheckbox.setPadding(offset_px + holder.languageCheckbox.getPaddingLeft(),
                    holder.languageCheckbox.getPaddingTop(),
                    holder.languageCheckbox.getPaddingRight(),
                    holder.languageCheckbox.getPaddingBottom());
            holder.languageCheckbox.setTag(offset_px);
        }
        holder.languageCheckbox.setText(languageNames[position]);

        // The code is the two characters just before the last one, so a name such as "English
        // (en)" yields "en". A name shorter than three characters makes substring throw.
        lang = languageNames[position].substring(languageNames[position].length() - 3, (languageNames[position].length() - 1));
        // Both branches set the state because a recycled checkbox keeps whatever state its
        // previous row left on it.
        if (LanguageSelectionActivity.checkedLanguagesArray.get(lang)) {
            holder.languageCheckbox.setChecked(true);
        } else {
            holder.languageCheckbox.setChecked(false);
        }
        // Each bind replaces this listener, so a tap acts on the language the row currently shows.
        holder.languageCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recomputed here because by the time the tap arrives, the shared lang field holds
                // whichever row was bound last.
                lang = languageNames[position].substring(languageNames[position].length() - 3, (languageNames[position].length() - 1));
                // A CheckBox toggles itself before its click listener runs, so every branch below
                // sets the state explicitly rather than trusting the toggle.
                CheckBox checkBox = (CheckBox) view;
                if (LanguageSelectionActivity.checkedLanguagesArray.get(lang)) {
                    checkBox.setChecked(false);
                    LanguageSelectionActivity.checkedLanguagesArray.put(lang, false);
                    LanguageSelectionActivity.numberOfSelectedLanguages--;
                } else if (LanguageSelectionActivity.numberOfSelectedLanguages < 4) {
                    checkBox.setChecked(true);
                    LanguageSelectionActivity.checkedLanguagesArray.put(lang, true);
                    LanguageSelectionActivity.numberOfSelectedLanguages++;
                } else {
                    Toast.makeText(context, R.string.select_max_4_lang, Toast.LENGTH_SHORT).show();
                    checkBox.setChecked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return languageNames.length;
    }

    /**
     * One row per language; its checkbox carries both the displayed name and the checked state.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        CheckBox languageCheckbox;

        public ItemHolder(View itemView) {
            super(itemView);
            languageCheckbox = (CheckBox) itemView.findViewById(R.id.lang_checkbox_item);
        }
    }
}
