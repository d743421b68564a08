/*
 * Checks the start-up path. The launcher's splash leads to MainActivity with the start screen, an
 * AdView and a camera permission request. Leaving the splash with back, before its timer or ad has
 * come, starts nothing afterwards.
 */
package com.garnetec.laserbeamsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensMainActivityOnTheStartScreen() throws Exception {
        MainActivity main = Host.launch(true).get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout) instanceof StartFragment);
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        // launch has already answered this request, so the check only reads what was asked.
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void backOnTheSplashScreenOpensNothingAfterwards() {
        // Not yet drawn (visible() would run the looper), so neither the ad nor the timer has come.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Five seconds of looper time runs any delayed post the splash made. None of them may
        // start an activity once back and destroy have come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
