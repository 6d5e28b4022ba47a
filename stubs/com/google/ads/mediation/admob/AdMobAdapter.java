/*
 * Stand-in for the Google Mobile Ads SDK's AdMob adapter: the class that network extras are keyed
 * by.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
