/*
 * Application subclass that, on start, enables multidex, stores the screen's diagonal size and
 * display metrics in static fields, sets up the shared Universal Image Loader, and resolves one
 * keyboard theme layout per counted theme drawable. The theme count is fixed by reflection over
 * R.drawable when the class loads, so the themes array already has its size before onCreate fills
 * it. Static helpers convert dips to pixels and check connectivity for any caller with a Context.
 */
package com.evbetor.keyboard.template.helpers;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evbetor.keyboard.template.R;

import java.lang.reflect.Field;

public class UIApplication extends Application {

    public static double screenInches;
    public static DisplayMetrics metrics;

    public static int nativeItemWidth;
    public static int nativeItemHeight;
    /**
     * Evaluated once at class load, before onCreate; themes below is sized from it, so these two
     * fields must stay in this order.
     */
    public static int tmpNo = getTmpNumber();
    public static int themes[] = new int[tmpNo];

    @Override
    public void onCreate() {
        super.onCreate();
        screenInches = getScreenSizeInInch();
        metrics = getBaseContext().getResources().getDisplayMetrics();

        initImageLoader(getApplicationContext());

        // Slot i holds the id of layout input_theme_(i+1), or 0 when no layout has that name; with
        // three themes the names run from input_theme_1 to input_theme_3.
        for (int i = 0; i < themes.length; i++) {
            themes[i] = getResources().getIdentifier("input_theme_" + (i + 1), "layout", getPackageName());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so classes in secondary dex files can load before onCreate
        // needs them.
        MultiDex.install(this);
    }

    public static int convertDipToPixels(float dips, Context context) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dips at
        // density 1.75 give 17.5 + 0.5 = 18.
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    double getScreenSizeInInch() {
        WindowManager mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displaymetrics);

        int widthPixels = displaymetrics.widthPixels;
        int heightPixels = displaymetrics.heightPixels;
        int densityDpi = displaymetrics.densityDpi;

        // Pixels over dpi give inches per side, and the result is the diagonal: 1080x1920 at 480
        // dpi gives sqrt(2.25² + 4²), about 4.59.
        double x = Math.pow(widthPixels / (double) densityDpi, 2);
        double y = Math.pow(heightPixels / (double) densityDpi, 2);

        return Math.sqrt(x + y);

    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        // LIFO loads the most recently queued image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoader.getInstance().init(config.build());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);

        // A null active network means there is no default network, so false is returned before
        // isConnected is asked.
        return (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnected());

    }

    // Counts drawables named "keyboard" followed by at most two characters (one per theme)
    public static int getTmpNumber(){
        int count = 0;
        for (Field field : R.drawable.class.getFields()) {
            // For example keyboard12, with 10 characters, counts, while keyboard_bg, with 11, does
            // not.
            if (field.getName().startsWith("keyboard") && field.getName().length() < 11) {
                count++;
            }
        }
        return count;
    }
}
