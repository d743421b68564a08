/*
 * Stand-in for the AppAche ad network's full-screen dialog ad (ads are not rebuilt here). It
 * behaves as the interstitial stand-in does, which it hands on to: an ad asked for loads at once,
 * and show() draws nothing and closes it, each told through the main looper.
 */
package com.appache.appacheads;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdsDialog {
    private final InterstitialAd ad = new InterstitialAd(null);

    public void setListener(final AppAcheAdsListener listener) {
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
    }

    public void LoadAd(String key, Context context) {
        ad.loadAd(null);
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public void show(FragmentManager fragmentManager, String tag) {
        ad.show();
    }
}
