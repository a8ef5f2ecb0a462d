// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends PlaceholderAd {
    private AdListener listener = new AdListener() {
    };

    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The stand-in reaches no ad network, so the unit id picks nothing. */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        load();
    }

    @Override
    protected String message() {
        return "Ad";
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoaded();
    }

    @Override
    protected void onFailedToLoad(int errorCode) {
        listener.onAdFailedToLoad(errorCode);
    }

    @Override
    protected void onOpened() {
        listener.onAdOpened();
    }

    @Override
    protected void onClosed() {
        listener.onAdClosed();
    }
}
