/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (ads are not rebuilt here): the events the
 * app overrides, each doing nothing until overridden.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
