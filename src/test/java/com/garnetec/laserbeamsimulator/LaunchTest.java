package com.garnetec.laserbeamsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensMainActivityOnTheStartScreen() throws Exception {
        MainActivity main = Host.launch(true).get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout) instanceof StartFragment);
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
