/*
 * Lists keyboard themes with native ads mixed in. Positions 2, 5, 8 and so on become ad rows while
 * ads last, so the list reads two themes, then one ad. The row count starts as the number of
 * themes and grows by the number of ads once onNativeReady loads them. getPosition and
 * getAdapterPosition convert between row positions and 0-based theme indexes. A theme row shows
 * the image from drawable "keyboardN", is checked when it is the current theme, and reports taps
 * with its 0-based index. currentTheme itself is stored 1-based.
 */
package com.evbetor.keyboard.template.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.helpers.UIApplication;
import com.evbetor.keyboard.template.start.AdHelper;

import java.util.ArrayList;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_AD = 0;
    private static final int VIEW_TYPE_THEME = 1;
    /**
     * Null until onNativeReady finds a network; while null, every row is a theme and positions
     * equal theme indexes.
     */
    ArrayList<UnifiedNativeAd> nativeAds;
    Activity context;
    LayoutInflater inflater;
    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;
    /**
     * currentTheme is the 1-based number of the selected theme; count is the total number of rows,
     * themes plus ads.
     */
    int currentTheme, count;
    private ItemClickListener itemClickListener;

    public ThemeListAdapter(Activity context, ItemClickListener itemClickListener, int currentTheme) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = itemClickListener;
        loaderConfiguration = new ImageLoaderConfiguration.Builder(this.context).build();
        loaderDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true)
                .build();
        // Initializes the shared ImageLoader singleton from this adapter's context. With memory
        // and disk caching turned off, each bind decodes the theme image again.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();

        // Starts as the number of themes alone, because no ads are loaded yet.
        count = UIApplication.getTmpNumber();
    }

    /**
     * For example, with two ads, positions 2 and 5 are ads, while 8 is a theme because 8 / 3 = 2
     * is not below two.
     */
    @Override
    public int getItemViewType(int position) {
        // every third row is an ad while ads remain
        if(nativeAds!=null)
            if(position%3 ==2&& (position/3)<nativeAds.size())
                return VIEW_TYPE_AD;
            else
                return VIEW_TYPE_THEME;
        else
            return VIEW_TYPE_THEME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v1;
        switch (viewType) {
            case VIEW_TYPE_AD:
                v1 = inflater.inflate(R.layout.theme_native_ad, parent, false);
                viewHolder = new ViewHolderAd(v1);
                break;
            case VIEW_TYPE_THEME:
                v1 = inflater.inflate(R.layout.theme_list_item, parent, false);
                viewHolder = new ViewHolderTheme(v1);
                break;
            // Any unknown type falls back to a theme row.
            default:
                v1 = inflater.inflate(R.layout.theme_list_item, parent, false);
                viewHolder = new ViewHolderTheme(v1);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        switch (getItemViewType(pos)) {
            case VIEW_TYPE_AD:
                ViewHolderAd viewHolderAd = (ViewHolderAd) holder;
                // Ad rows sit at 2, 5, 8, so pos / 3 gives the ad's index; for example, position 5
                // shows ad 1.
                int index = pos / 3;
                UnifiedNativeAd ad = nativeAds.get(index);

                viewHolderAd.adTitle.setText(ad.getHeadline());
                viewHolderAd.adButton.setText(ad.getCallToAction());

                // All asset views, including the media view, are registered before setNativeAd
                // attaches the ad to them.
                viewHolderAd.container.setHeadlineView(viewHolderAd.adTitle);
                viewHolderAd.container.setCallToActionView(viewHolderAd.adButton);
                viewHolderAd.container.setMediaView(viewHolderAd.adImage);
                viewHolderAd.container.setNativeAd(ad);
                break;
            case VIEW_TYPE_THEME:
                // Kept final so the click listener below can capture this row's 0-based theme
                // index.
                final int position = getPosition(pos);
                ViewHolderTheme viewHolderTheme = (ViewHolderTheme) holder;
                imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("keyboard" + (position + 1), "drawable", context.getPackageName()), viewHolderTheme.themeImage);
                viewHolderTheme.holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.listViewClickListener(position);
                    }
                });

                // currentTheme is 1-based, so theme index 2 is checked when currentTheme is 3.
                if ((position + 1) == currentTheme) {
                    viewHolderTheme.themeCheck.setChecked(true);
                } else {
                    viewHolderTheme.themeCheck.setChecked(false);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Takes a 0-based theme index and stores it 1-based. The rows of the old and new themes are
     * refreshed.
     */
    public void setSelectedTheme(int index) {


        // The old row must be refreshed before currentTheme is overwritten. For example, with two
        // ads, going from currentTheme 3 to index 4 refreshes row 3 (theme 2), then row 6 (theme
        // 4).
        notifyItemChanged(getAdapterPosition(currentTheme - 1));
        Log.v("THEME_TEST", "1 ct = " + currentTheme);
        currentTheme = index + 1;
        Log.v("THEME_TEST", "2 ct = " + currentTheme);
        notifyItemChanged(getAdapterPosition(index));
    }

    /**
     * Receives the 0-based theme index of the tapped row, not its adapter position.
     */
    public interface ItemClickListener {
        public void listViewClickListener(int position);
    }

    public void onNativeReady() {
        // Without a network the ads are dropped, so the list falls back to themes only.
        if (UIApplication.isNetworkAvailable(context))
            nativeAds = AdHelper.getInstance(context).getAdMobNativeAds();
        else
            nativeAds = null;
        notifyDataSetChanged();
        // The ad rows are added on top of the theme count, so every theme keeps a row.
        if (nativeAds != null)
            count += nativeAds.size();

    }

    /**
     * A theme row's index is its position less the ad rows above it: (pos + 1) / 3 of them, but no
     * more than there are ads. For example, with three ads 3 gives 2, 4 gives 3 and 6 gives 4.
     */
    public int getPosition(int pos) {
        if (nativeAds != null)
            return pos - Math.min((pos + 1) / 3, nativeAds.size());
        else
            return pos;
    }

    /**
     * The inverse of getPosition: a theme's row lies below one ad row for every two themes before
     * it, while ads last. For example, with three ads theme 2 gives 3 and theme 4 gives 6.
     */
    private int getAdapterPosition(int theme) {
        if (nativeAds != null)
            return theme + Math.min(theme / 2, nativeAds.size());
        else
            return theme;
    }

    /**
     * Holds the ad row's title, media and button views, and the UnifiedNativeAdView they are
     * registered with.
     */
    public class ViewHolderAd extends RecyclerView.ViewHolder {

        TextView adTitle;
        MediaView adImage;
        TextView adButton;
        UnifiedNativeAdView container;

        public ViewHolderAd(View itemView) {
            super(itemView);

            adTitle = (TextView) itemView.findViewById(R.id.theme_native_ad_title);
            adImage = (MediaView) itemView.findViewById(R.id.theme_native_ad_image);
            adButton = (TextView) itemView.findViewById(R.id.theme_native_ad_button);
            container = (UnifiedNativeAdView) itemView.findViewById(R.id.container);
        }

    }

    /**
     * holder is the row layout that takes taps; themeCheck marks the current theme and themeImage
     * shows its picture.
     */
    public class ViewHolderTheme extends RecyclerView.ViewHolder {

        LinearLayout holder;
        CheckBox themeCheck;
        ImageView themeImage;

        public ViewHolderTheme(View itemView) {
            super(itemView);
            holder = (LinearLayout) itemView.findViewById(R.id.row_holder);
            themeCheck = (CheckBox) itemView.findViewById(R.id.row_checkbox);
            themeImage = (ImageView) itemView.findViewById(R.id.row_image);
        }

    }
}
