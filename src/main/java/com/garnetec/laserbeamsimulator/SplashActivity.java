/*
 * Shows a fullscreen splash while an interstitial ad loads, then opens MainActivity and finishes.
 * Two paths race through the shared Started flag: whichever comes first, the ad loading or the
 * 4000 ms timer, sets it, and the other then does nothing. If the ad wins, it is shown and
 * MainActivity opens when it is closed. If the timer wins, MainActivity opens at once and a later
 * ad is never shown.
 */
package com.garnetec.laserbeamsimulator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {

    /**
     * The ad-load and timer paths both check it, so MainActivity is started by only one of them.
     */
    boolean Started = false;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);



        // AdMob serves test ads to requests from the devices listed here.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.ID_DEVICE))
                .addTestDevice(getString(R.string.ID_DEVICE_1))
                .addTestDevice(getString(R.string.ID_DEVICE_2))
                .addTestDevice(getString(R.string.ID_DEVICE_3))
                .addTestDevice(getString(R.string.ID_DEVICE_4))
                .addTestDevice(getString(R.string.ID_DEVICE_6))
                .addTestDevice("EB10E3E62C20A031547CECF2001B24FE")
                .addTestDevice("13D696AF95751CD45403E28FD312AF36")
                .addTestDevice("ABE51A241F9ACF9EE5F8D6F7DE695725")
                .addTestDevice("6F4E4C8FC793B953671D6B0D72282DAA")
                .addTestDevice("F81659DD4A467576905D8D6F68098A40")
                .addTestDevice("1E907EB3FC2C68B139833A17FC1130EF")
                .addTestDevice(getString(R.string.ID_DEVICE_5))
                .build();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!Started) {
                    Started = true;
                    mInterstitialAd.show();
                }
            }
            @Override
            public void onAdClosed() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });

        Handler DelayedStart = new Handler();

		// Falls back to the main screen if no ad has been shown in time
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (!Started) {
					Started = true;
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
					finish();
				}
        }
        };

        // If the ad has not loaded within 4000 ms, including when loading fails, this timer opens
        // MainActivity.
        DelayedStart.postDelayed(r, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash screen, e.g. with back, takes the screen too, so neither a late ad
        // nor the timer opens MainActivity afterwards.
        Started = true;
    }
}
