// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reached.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * What the full-screen stand-in ads share: a load succeeds only while the device is online, and
 * a loaded ad shows once, as a dialog over the screen that the user closes.
 */
public abstract class PlaceholderAd {
    private final Context context;
    private boolean loaded;

    protected PlaceholderAd(Context context) {
        this.context = context;
    }

    /** Whether an ad request can go out: the device's active network is connected. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected void load() {
        loaded = isOnline(context);
        if (loaded) {
            onLoaded();
        } else {
            onFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new AlertDialog.Builder(context)
                .setMessage(message())
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClosed();
                    }
                })
                .show();
        onOpened();
    }

    protected abstract String message();

    protected abstract void onLoaded();

    protected abstract void onFailedToLoad(int errorCode);

    protected abstract void onOpened();

    protected abstract void onClosed();
}
