/*
 * Stand-in for the AppAche ad network's listener (ads are not rebuilt here): the events that
 * AdsDialog tells.
 */
package com.appache.appacheads;

public interface AppAcheAdsListener {
    void onAdLoaded();

    void onAdClosed();

    void onFailed();
}
