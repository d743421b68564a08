/*
 * Walks the screens from Start to the game and back, checking on which steps an interstitial comes
 * up first. adWentUp tells the two cases apart by running pending fragment transactions before the
 * looper. A step with no ad has already changed the shown fragment at that point. A step with an
 * ad changes it only after the looper lets the ad close. Each test sets main before calling
 * adWentUp.
 */
package com.garnetec.laserbeamsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.appache.appacheads.AdsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private MainActivity main;

    /**
     * Runs one step and says whether an ad went up first: with no ad the step's own transaction
     * is pending at once; with an ad nothing moves until the looper lets the ad close. Either way
     * the step ends on the given screen.
     */
    private boolean adWentUp(Runnable step, Class<? extends Fragment> endsOn) {
        Fragment before = Host.shown(main);
        step.run();
        // Runs the step's commit now without the looper, which would also close an ad and hide the
        // difference.
        main.getSupportFragmentManager().executePendingTransactions();
        boolean movedAtOnce = Host.shown(main) != before;
        // Running the looper lets an ad close and its transaction happen, so both cases end on the
        // new screen.
        Host.idle();
        assertNotSame(before, Host.shown(main));
        assertEquals(endsOn, Host.shown(main).getClass());
        // Example: with no ad, going from Start makes Select show right after the execute, so
        // movedAtOnce is true and the result is false.
        return !movedAtOnce;
    }

    private void mark() {
        // tapOnly leaves the looper unrun, so adWentUp can look at the state before any ad closes.
        Host.tapOnly(main.findViewById(R.id.imageViewMark));
    }

    @Test
    public void forwardToGameAndBackOutWithAdsOnEverySecondStep() throws Exception {
        main = Host.launch(true).get();
        // The checked pattern over six steps is: no ad, ad, ad, then on the way back no ad, ad, no
        // ad.
        assertFalse(adWentUp(() -> Host.tapOnly(main.findViewById(R.id.textViewChange)), SelectFragment.class));
        assertTrue(adWentUp(this::mark, SelectFragment2.class));
        assertTrue(adWentUp(this::mark, GameFragment1.class));
        // Each of the three forward steps added one back stack entry.
        assertEquals(3, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(adWentUp(main::onBackPressed, SelectFragment2.class));
        assertTrue(adWentUp(main::onBackPressed, SelectFragment.class));
        assertFalse(adWentUp(main::onBackPressed, StartFragment.class));
        // With Start showing, one more back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void anAdOnTheWayBackFromSelectReturnsToStart() throws Exception {
        main = Host.launch(true).get();
        Host.pressStartButton(main, 0);
        assertTrue(adWentUp(main::onBackPressed, StartFragment.class));
        // The ad's close path still pops back to Start and leaves no back stack entries.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void withNoInHouseAdTheInterstitialOnTheWayBackStillReturnsToStart() throws Exception {
        main = Host.launch(true).get();
        Host.pressStartButton(main, 0);
        // The in-house ad network had nothing to load.
        main.appacheADS = new AdsDialog();
        assertTrue(adWentUp(main::onBackPressed, StartFragment.class));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
