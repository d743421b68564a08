package com.garnetec.laserbeamsimulator;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensMainActivityOnTheStartScreen() throws Exception {
        MainActivity main = Host.launch(true).get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout) instanceof StartFragment);
    }
}
