/*
 * Binds one native ad per row into the native_main layout. The headline, body, price,
 * call-to-action text and icon are copied into the row's views, and those views are registered
 * with the row's UnifiedNativeAdView. The ad itself is attached last. The ad list is held by
 * reference, and its size sets the row count.
 */
package com.evbetor.keyboard.template.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evbetor.keyboard.template.R;

import java.util.ArrayList;

public class NativeAdsAdapter extends RecyclerView.Adapter<NativeAdsAdapter.NativeAdItemHolder> implements View.OnClickListener {
    Activity activity;
    /**
     * Supplied by the caller and indexed directly by adapter position, one ad per row.
     */
    ArrayList<UnifiedNativeAd> nativeAds;

    public NativeAdsAdapter(Activity activity, ArrayList<UnifiedNativeAd> nativeAds) {
        this.nativeAds = nativeAds;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public NativeAdItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.native_main, parent, false);
        return new NativeAdItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final NativeAdItemHolder holder, final int position) {

        // The icon view is registered first because the icon branch below reads it back through
        // getIconView.
        holder.holder.setIconView(holder.icon);
        UnifiedNativeAd nativeAd = nativeAds.get(position);
        // Set its title.
        holder.title.setText(nativeAd.getHeadline());

        holder.button.setText(nativeAd.getCallToAction());
        // The view named social shows the ad's price.
        holder.social.setText(nativeAd.getPrice());
        holder.body.setText(nativeAd.getBody());
        // An ad with no icon shows the layout's placeholder, not the icon of an ad bound before.
        if (nativeAd.getIcon() != null)
            ((ImageView) holder.holder.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        else
            ((ImageView) holder.holder.getIconView()).setImageResource(R.drawable.ad_icon);

        // The asset views are registered before setNativeAd, which attaches the ad to whichever
        // views are registered at that point.
        holder.holder.setHeadlineView(holder.title);
        holder.holder.setBodyView(holder.body);
        holder.holder.setPriceView(holder.social);
        holder.holder.setCallToActionView(holder.button);
        holder.holder.setNativeAd(nativeAd);
    }

    @Override
    public int getItemCount() {
        return nativeAds.size();
    }

    class NativeAdItemHolder extends RecyclerView.ViewHolder {

        TextView title, body, social;
        ImageView icon;
        TextView button;
        /**
         * The row's root ad view, found by id in the inflated layout; the other fields are its
         * asset views.
         */
        UnifiedNativeAdView holder;

        public NativeAdItemHolder(View itemView) {
            super(itemView);

            this.icon = (ImageView) itemView.findViewById(R.id.adIcon);
            this.button = (TextView) itemView.findViewById(R.id.adButton);
            this.social = (TextView) itemView.findViewById(R.id.adSocial);
            this.body = (TextView) itemView.findViewById(R.id.adBody);
            this.title = (TextView) itemView.findViewById(R.id.adTitle);
            this.holder = (UnifiedNativeAdView) itemView.findViewById(R.id.adHolder);

        }


    }
}
