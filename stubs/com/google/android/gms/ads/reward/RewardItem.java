/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem: the reward that onRewarded hands on.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
