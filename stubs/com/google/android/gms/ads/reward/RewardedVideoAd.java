// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reached.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.PlaceholderAd;

/**
 * The video plays as a dialog: shown, it has opened and started; closed by the user, it has
 * completed and then closed.
 */
public class RewardedVideoAd extends PlaceholderAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
        super(context);
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Drops the listener, so the ad no longer holds the activity that listened to it. */
    public void destroy(Context context) {
        listener = null;
    }

    /** The stand-in reaches no ad network, so the unit id picks nothing. */
    public void loadAd(String adUnitId, AdRequest request) {
        load();
    }

    @Override
    protected String message() {
        return "Video ad";
    }

    @Override
    protected void onLoaded() {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void onFailedToLoad(int errorCode) {
        listener.onRewardedVideoAdFailedToLoad(errorCode);
    }

    @Override
    protected void onOpened() {
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
    }

    @Override
    protected void onClosed() {
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoAdClosed();
    }
}
