/*
 * Stand-in for the AppAche ad network's icon ad (ads are not rebuilt here). An ad asked for loads
 * at once; its image is a small solid-colour bitmap, and show() draws nothing.
 */
package com.appache.appacheads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;

public class AdsIcon {
    private Bitmap image;

    public void LoadAd(String key, Context context) {
        image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(255, 152, 0));
    }

    public boolean isLoaded() {
        return image != null;
    }

    public Bitmap getImage() {
        return image;
    }

    public void show(FragmentManager fragmentManager, String tag) {
    }
}
