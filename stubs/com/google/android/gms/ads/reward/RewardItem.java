// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reached.
package com.google.android.gms.ads.reward;

/** The reward a video grants; the app reads nothing from it. */
public interface RewardItem {
}
