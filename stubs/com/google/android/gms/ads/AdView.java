/*
 * Stand-in for the Google Mobile Ads SDK's banner AdView (ads are not rebuilt here): a plain view
 * that the layout sizes and colours; loading a banner shows nothing more.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
