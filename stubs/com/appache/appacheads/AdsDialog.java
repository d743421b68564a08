/*
 * Stand-in for the AppAche ad network's full-screen dialog ad (ads are not rebuilt here). An ad
 * asked for loads at once and onAdLoaded is told through the main looper; show() draws nothing,
 * and through the main looper the ad closes: it is no longer loaded and onAdClosed is told.
 */
package com.appache.appacheads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

public class AdsDialog {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppAcheAdsListener listener;
    private boolean loaded;

    public void setListener(AppAcheAdsListener listener) {
        this.listener = listener;
    }

    public void LoadAd(String key, Context context) {
        loaded = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(FragmentManager fragmentManager, String tag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = false;
                listener.onAdClosed();
            }
        });
    }
}
