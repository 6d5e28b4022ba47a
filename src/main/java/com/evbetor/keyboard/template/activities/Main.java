/*
 * Home screen that walks the user through enabling this package's keyboard, making it the default
 * and opening its settings, with more-apps, instructions and privacy-policy entries beside them.
 * checkIfEnabledAndDefaultKB reads the system input method list into two flags, and
 * enableOrDisableOptions turns those flags into which buttons can be clicked. The check runs on
 * create, on each resume, on the default-keyboard click, and after an input method picker
 * round-trip tracked by mState. As an AdHelper listener, the screen builds an auto-scrolling
 * native ad carousel when ads load, and adds a banner whether the ads load or fail. A change of
 * consent restarts the app from StartActivity.
 */
package com.evbetor.keyboard.template.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;
import com.evbetor.keyboard.template.adapters.NativeAdsAdapter;
import com.evbetor.keyboard.template.services.MyIntentService;
import com.evbetor.keyboard.template.start.AdHelper;
import com.evbetor.keyboard.template.start.ConsentAds;
import com.evbetor.keyboard.template.start.StartActivity;

import java.util.List;

public class Main extends Activity implements View.OnClickListener, AdHelper.AdsListener, ConsentAds.ConsentListener {

    /**
     * Selects which caption and text showAlertDialog fills in.
     */
    private static final int DIALOG_INTRO = 0;
    private static final int DIALOG_INFO = 1;

    RelativeLayout enableKB, defaultKB, settingsKB, moreApps, BannerLayout, infoKB;
    TextView enableKBtext, defaultKBtext, settingsKBtext, moreAppstext;
    ImageLoader imageLoader;
    private boolean isDefaultKB;
    private boolean isEnabledKB;
    /**
     * Static flag raised by the enable click and lowered on the next onResume.
     */
    public static boolean EnableKeyboardRequest;
    /**
     * Tracks the input method picker: PICKING when it opens, CHOSEN on the next focus change, then
     * back to NONE after a recheck.
     */
    private int mState;
    private static final int NONE = 0;
    private static final int PICKING = 1;
    private static final int CHOSEN = 2;
    LoopRecyclerViewPager mRecyclerView;
    /**
     * While non-null, an auto-scroll loop is running; animateNative starts a new loop only when
     * this is null.
     */
    Handler animateLoopHandler;
    Runnable animateCallback;
    boolean onBackClicked = false;

    /**
     * True only when there is an active network and it is connected; with no active network the
     * first test fails and false is returned.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        onBackClicked = false;
        initializeViews();
        // The native ad count comes from resources; the outcome arrives later through nativeLoaded
        // or nativeFailed.
        AdHelper.getInstance(this).initializeAdMobNative(this, this.getResources().getInteger(R.integer.nativeNo));

        hideKeyboard();
        initializeVariables();
        // Has to run before the intro test below, because that test reads isEnabledKB.
        checkIfEnabledAndDefaultKB();
        // The intro dialog shows on create only while the keyboard is not enabled.
        if (!isEnabledKB) {
            showAlertDialog(DIALOG_INTRO);
        }
        initImageLoader();
        mState = Main.NONE;

        adjustPrivacyPolicyText();
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, so a new unattached view stands in when
        // nothing has focus.
        View v = this.getCurrentFocus();
        if (v == null) {
            v = new View(this);
        }
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void initImageLoader() {

        // RGB_565 stores 2 bytes per pixel instead of 4, and images are cached on disk and
        // stretched to exactly fill their target size.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(Main.this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .build();
        imageLoader = ImageLoader.getInstance();
        // Sets up the shared ImageLoader singleton with the configuration above.
        imageLoader.init(config);
    }

    private void initializeViews() {

        BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);

        enableKB = (RelativeLayout) findViewById(R.id.enable_kb_layout);
        enableKB.setOnClickListener(this);
        defaultKB = (RelativeLayout) findViewById(R.id.default_kb_layout);
        defaultKB.setOnClickListener(this);
        settingsKB = (RelativeLayout) findViewById(R.id.customize_kb_layout);
        settingsKB.setOnClickListener(this);
        moreApps = (RelativeLayout) findViewById(R.id.more_apps_layout);
        moreApps.setOnClickListener(this);
        infoKB = (RelativeLayout) findViewById(R.id.instructions_layout);
        infoKB.setOnClickListener(this);
        enableKBtext = (TextView) findViewById(R.id.enable_kb_text);
        defaultKBtext = (TextView) findViewById(R.id.default_kb_text);
        settingsKBtext = (TextView) findViewById(R.id.customize_kb_text);
        moreAppstext = (TextView) findViewById(R.id.more_apps_text);


    }

    private void initializeVariables() {
        isEnabledKB = false;
        isDefaultKB = false;

    }

    /**
     * Builds a title-less dialog with a transparent window background; the info text places the
     * keyboard's name between the tutorial parts, twice. Any other type leaves the layout's own
     * texts, and the button only dismisses.
     */
    private void showAlertDialog(int DIALOG_TYPE) {
        final Dialog dialog = new Dialog(Main.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_layout);

        TextView dialogCaption = (TextView) dialog.findViewById(R.id.dialog_text_caption);
        TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);
        if (DIALOG_TYPE == DIALOG_INTRO) {
            dialogCaption.setText(getString(R.string.notification_caption));
            dialogText.setText(getString(R.string.english_ime_name) + getString(R.string.notification_warning));
        } else if (DIALOG_TYPE == DIALOG_INFO) {
            dialogCaption.setText(getString(R.string.tutorial_caption));
            dialogText.setText(getString(R.string.tutorial_text_1)
                            + getString(R.string.english_ime_name)
                            + getString(R.string.tutorial_text_2)
                            + getString(R.string.english_ime_name)
                            + getString(R.string.tutorial_text_3)
            );
        }

        Button dialogButton = (Button) dialog.findViewById(R.id.dialog_button);
        dialogButton.setBackgroundResource(R.drawable.dugme_ok_click);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Maps the flags to three states. Not enabled: only the enable button works. Enabled but not
     * default: the default button works. Enabled and default: the settings button works. Finished
     * steps get the ok background, and more-apps is always clickable.
     */
    private void enableOrDisableOptions() {

        moreApps.setClickable(true);
        moreApps.setBackgroundResource(R.drawable.dugme_normal_click);

        if (this.isEnabledKB) {
            enableKB.setClickable(false);
            enableKB.setBackgroundResource(R.drawable.dugme_ok);
            if (isDefaultKB) {
                defaultKB.setClickable(false);
                defaultKB.setBackgroundResource(R.drawable.dugme_ok);
                settingsKB.setClickable(true);
                settingsKB.setBackgroundResource(R.drawable.dugme_normal_click);
            } else {
                defaultKB.setClickable(true);
                defaultKB.setBackgroundResource(R.drawable.dugme_normal_click);
                settingsKB.setClickable(false);
                settingsKB.setBackgroundResource(R.drawable.dugme_no_press);
            }
        } else {
            enableKB.setClickable(true);
            enableKB.setBackgroundResource(R.drawable.dugme_normal_click);
            defaultKB.setClickable(false);
            defaultKB.setBackgroundResource(R.drawable.dugme_no_press);
            settingsKB.setClickable(false);
            settingsKB.setBackgroundResource(R.drawable.dugme_no_press);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.enable_kb_layout:
                // Raises the static flag, starts the intent service, and opens the system input
                // method settings so the user can enable the keyboard.
                Main.EnableKeyboardRequest = true;
                startService(new Intent(this, MyIntentService.class));
                Intent settingsIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(settingsIntent);
                break;

            case R.id.default_kb_layout:
                //pokuzaj izbor KB
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // PICKING lets the focus callbacks recheck after the user picks; the recheck
                    // just below runs straight away as well.
                    imm.showInputMethodPicker();
                    mState = PICKING;
                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }

                checkIfEnabledAndDefaultKB();
                break;

            case R.id.customize_kb_layout:

                Intent launchNewIntent = new Intent(Main.this, MainSettingsActivity.class);
                startActivity(launchNewIntent);
                break;

            case R.id.more_apps_layout:
                Intent gotoPlay = new Intent(Intent.ACTION_VIEW);
                // Tries the store app's market scheme first; if no activity handles it,
                // startActivity throws and the web store address is tried, and a second failure is
                // ignored.
                gotoPlay.setData(Uri.parse("market://search?q=pub:" + getString(R.string.more_apps_link)));
                try {
                    startActivity(gotoPlay);
                } catch (Exception e) {
                    try {
                        gotoPlay.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + getString(R.string.more_apps_link)));
                        startActivity(gotoPlay);
                    } catch (Exception e1) {
                    }
                }
                break;
            case R.id.instructions_layout:
                showAlertDialog(DIALOG_INFO);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Example: the picker opens (PICKING), the window loses focus (CHOSEN), focus returns
        // after the choice, the flags and buttons are refreshed, and the state goes back to NONE.
        if (mState == PICKING) {
            mState = CHOSEN;
        } else if (mState == CHOSEN) {
            checkIfEnabledAndDefaultKB();
            mState = NONE;
        }
    }

    /**
     * Resets both flags, then checks each enabled input method. Any entry from this package sets
     * isEnabledKB. The entry whose id equals the secure default setting decides isDefaultKB by
     * whether it belongs to this package, so the default can only be true while enabled is true.
     */
    private void checkIfEnabledAndDefaultKB() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        final List<InputMethodInfo> imis = imm.getEnabledInputMethodList();

        this.isEnabledKB = false;
        this.isDefaultKB = false;

        final int N = imis.size();
        for (int i = 0; i < N; ++i) {
            final InputMethodInfo imi = imis.get(i);
            if (imi.getPackageName().equals(this.getPackageName())) {
                this.isEnabledKB = true;
            }

            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD))) {
                if (imi.getPackageName().equals(this.getPackageName())) {
                    this.isDefaultKB = true;
                } else {
                    this.isDefaultKB = false;
                }
            }
        }
        // Always refreshes the buttons from the new flags, even when nothing changed.
        this.enableOrDisableOptions();
    }

    @Override
    public void onBackPressed() {
        // Records that back was pressed before the exit ad is requested.
        onBackClicked = true;
        // Leaving the app shows the exit ad, which finishes this screen once it is over.
        AdHelper.getInstance(this).showAppExitInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkIfEnabledAndDefaultKB();
        // Returning from the settings screen clears the request raised by the enable click.
        if (Main.EnableKeyboardRequest) {
            Main.EnableKeyboardRequest = false;
        }
    }


    @Override
    public void onDestroy() {
        // Resets the rate flag in MainSettingsActivity and stores FIRST_TIME_SP as false, so later
        // launches see that the app has run before.
        MainSettingsActivity.rateShown = false;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("FIRST_TIME_SP", false);
        SharedPreferencesCompat.apply(editor);
        Log.v("TEST_TEST_TEST", "ON DESTROY");
        AdHelper.getInstance(this).onStop();
        // The carousel's auto-scroll ends with the screen.
        if (animateLoopHandler != null)
            animateLoopHandler.removeCallbacks(animateCallback);
        super.onDestroy();

    }

    /**
     * On the first call it configures the pager and fades it in; on later calls it only swaps in a
     * new adapter with the current ad list. animateNative runs each time but does nothing while a
     * loop is already running.
     */
    private void nativeAdsSetup() {
        mRecyclerView = (LoopRecyclerViewPager) findViewById(R.id.native_view);

        if (mRecyclerView != null && mRecyclerView.getAdapter() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            mRecyclerView.setTriggerOffset(0.1f);

            mRecyclerView.setFlingFactor(0.1f);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            mRecyclerView.setAdapter(new NativeAdsAdapter(Main.this, AdHelper.getInstance(this).getAdMobNativeAds()));

            mRecyclerView.setSinglePageFling(false);

            // any touch stops the automatic scrolling
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (animateLoopHandler != null)
                        animateLoopHandler.removeCallbacks(animateCallback);
                    animateLoopHandler = null;
                    // Returning false leaves the touch to the pager, so manual swiping still works
                    // after auto-scroll stops; nulling the handler lets a later load start a new
                    // loop.
                    return false;
                }
            });

            // Fades the pager to full opacity over 1000 ms, hiding the progress view when the fade
            // starts and making the pager visible when it ends.
            findViewById(R.id.native_view).animate()
                    .alpha(1f)
                    .setDuration(1000)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            findViewById(R.id.nativeProgress).setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            findViewById(R.id.native_view).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();

        } else {
            mRecyclerView.setAdapter(new NativeAdsAdapter(Main.this, AdHelper.getInstance(this).getAdMobNativeAds()));
        }
        animateNative(this.getResources().getInteger(R.integer.nativeScrollTime));
    }

    /**
     * Starts a single self-reposting loop that moves one page each interval.
     */
    public void animateNative(final long scrollItemTimeInMillisec) {
        if (animateLoopHandler == null) {
            animateCallback = new Runnable() {
                @Override
                public void run() {
                    int position = mRecyclerView.getCurrentPosition();
                    int realCount = mRecyclerView.getAdapter().getItemCount();

                    // Wraps past the last item; for example, position 4 with 5 items scrolls to 0.
                    mRecyclerView.smoothScrollToPosition((position + 1) % realCount);
                    animateLoopHandler.postDelayed(this, scrollItemTimeInMillisec);
                }
            };

            animateLoopHandler = new Handler();
            animateLoopHandler.postDelayed(animateCallback, scrollItemTimeInMillisec);
        }
    }


    @Override
    public void nativeLoaded() {
        // Builds or refreshes the carousel first, then adds the banner.
        nativeAdsSetup();
        AdHelper.getInstance(this).addAdMobBanner((RelativeLayout) findViewById(R.id.adsdkContent));
    }

    @Override
    public void nativeFailed() {
        // The work is posted to the UI thread because it changes views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.nativeProgress).setVisibility(View.INVISIBLE);
                AdHelper.getInstance(Main.this).addAdMobBanner((RelativeLayout) findViewById(R.id.adsdkContent));
            }
        });
    }

    private void adjustPrivacyPolicyText() {
        findViewById(R.id.policy_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the consent dialog; a change there comes back through consentUpdated.
                ConsentAds consentAds = new ConsentAds(Main.this);
                consentAds.showMyConsentDialog(true);
            }
        });
    }

    @Override
    public void consentUpdated() {
        // Finishes this screen and relaunches StartActivity with a fade, so the start flow runs
        // again under the new consent.
        finish();
        startActivity(new Intent(this, StartActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
