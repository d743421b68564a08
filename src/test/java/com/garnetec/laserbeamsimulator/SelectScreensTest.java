/*
 * Covers the two select screens. The mark moves to the chosen colour, and the chosen colour and
 * shape decide the game's laser and beam images. When back brings Select back, its old SoundPool
 * is released. Locked shapes open an unlock dialog tagged "dialog_fragment": yes unlocks a shape
 * even for later launches, while no and back leave it locked. toSelect2 sets the controller and
 * main fields the helpers read, so it must run before unlockDialog or tapInDialog.
 */
package com.garnetec.laserbeamsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SelectScreensTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Launches and goes from Start to Select2 with the given colour. */
    private void toSelect2(int colourView) throws Exception {
        controller = Host.launch(true);
        main = controller.get();
        Host.pressStartButton(main, 0);
        // A colour is picked on Select before the mark, so Select2 and the game get that colour.
        Host.tap(main.findViewById(colourView));
        Host.tap(main.findViewById(R.id.imageViewMark));
    }

    private Fragment unlockDialog() {
        return main.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
    }

    private void tapInDialog(int id) {
        // The buttons are looked up in the dialog fragment's own view.
        Host.tap(unlockDialog().getView().findViewById(id));
    }

    @Test
    public void selectMovesTheMarkToTheChosenColour() throws Exception {
        main = Host.launch(true).get();
        Host.pressStartButton(main, 0);
        // Tapping imageViewMode3 on Select marks the third colour: Beam3 turns to btn_mark_1 and
        // Beam1 to btn_mark_2, so btn_mark_1 is the chosen look.
        Host.tap(main.findViewById(R.id.imageViewMode3));
        assertEquals(R.drawable.btn_mark_2, Host.image(main.findViewById(R.id.imageViewBeam1)));
        assertEquals(R.drawable.btn_mark_1, Host.image(main.findViewById(R.id.imageViewBeam3)));
        Host.tap(main.findViewById(R.id.imageViewBeam2));
        assertEquals(R.drawable.btn_mark_1, Host.image(main.findViewById(R.id.imageViewBeam2)));
        assertEquals(R.drawable.btn_mark_2, Host.image(main.findViewById(R.id.imageViewBeam3)));
    }

    @Test
    public void colourAndShapeReachTheGameScreen() throws Exception {
        toSelect2(R.id.imageViewBeam2);
        // Colour two is logged as item_id=mode_game_2.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("item_id=mode_game_2")));
        assertTrue(Host.shown(main) instanceof SelectFragment2);
        Host.tap(main.findViewById(R.id.imageViewMark));
        assertTrue(Host.shown(main) instanceof GameFragment1);
        // The default shape gives laser_1, and colour two gives beam_green_1 to both beam views.
        assertEquals(R.drawable.laser_1, Host.image(main.findViewById(R.id.imageViewLaser)));
        assertEquals(R.drawable.beam_green_1, Host.image(main.findViewById(R.id.imageViewBeam)));
        assertEquals(R.drawable.beam_green_1, Host.image(main.findViewById(R.id.imageViewBeamBreak)));
    }

    @Test
    public void backToSelectReleasesTheSoundsOfItsOldView() throws Exception {
        toSelect2(R.id.imageViewBeam1);
        // Found by tag because Select2 is the fragment shown now.
        SelectFragment select = (SelectFragment) main.getSupportFragmentManager().findFragmentByTag("select_fragment");
        // Keeps the pool that belonged to Select's view before Select2 replaced it.
        SoundPool old = select.sp;
        main.onBackPressed();
        Host.idle();
        assertEquals(select, Host.shown(main));
        // Coming back builds a new pool, and the old one's mState, read by reflection, is
        // PLAYER_STATE_RELEASED.
        assertNotSame(old, select.sp);
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(old, "mState"));
    }

    @Test
    public void lockedShapesShowALockAndOpenTheUnlockDialog() throws Exception {
        toSelect2(R.id.imageViewBeam1);
        // At first only shape one is open; shapes two and three show locks.
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewLock2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewLock3).getVisibility());
        Host.tap(main.findViewById(R.id.imageViewLas3));
        assertNotNull(unlockDialog());
        // Tapping a locked shape leaves the mark on shape one.
        assertEquals(R.drawable.btn_mark_1, Host.image(main.findViewById(R.id.imageViewLas1)));
    }

    @Test
    public void yesUnlocksTheShapeForGood() throws Exception {
        toSelect2(R.id.imageViewBeam3);
        // On Select2, imageViewMode3 picks shape three, which is locked, so the unlock dialog
        // opens.
        Host.tap(main.findViewById(R.id.imageViewMode3));
        tapInDialog(R.id.imageViewYes);
        assertNull(unlockDialog());
        // The video's own screen covers the app while it plays.
        controller.pause().resume();
        // Only after the resume is shape three's lock hidden, while shape two stays locked.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imageViewLock3).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewLock2).getVisibility());

        Host.tap(main.findViewById(R.id.imageViewMode3));
        // An unlocked shape is chosen directly, with no dialog.
        assertNull(unlockDialog());
        assertEquals(R.drawable.btn_mark_1, Host.image(main.findViewById(R.id.imageViewLas3)));
        Host.tap(main.findViewById(R.id.imageViewMark));
        // Shape three with colour three gives laser_3 and beam_blue_1.
        assertEquals(R.drawable.laser_3, Host.image(main.findViewById(R.id.imageViewLaser)));
        assertEquals(R.drawable.beam_blue_1, Host.image(main.findViewById(R.id.imageViewBeam)));
        // layout_game_3 holds the larger laser.
        float density = main.getResources().getDisplayMetrics().density;
        // The check is 140 dp in pixels with 1 px allowed for rounding; for example, density 1.5
        // gives 210.
        assertEquals(140 * density, main.findViewById(R.id.imageViewLaser).getLayoutParams().width, 1);

        // A fresh launch after destroy still finds shape three unlocked, so the unlock is kept
        // outside the activity.
        controller.pause().stop().destroy();
        toSelect2(R.id.imageViewBeam1);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imageViewLock3).getVisibility());
        Host.tap(main.findViewById(R.id.imageViewLas3));
        assertNull(unlockDialog());
    }

    @Test
    public void noAndTheBackKeyCloseTheUnlockDialogAndTheShapeStaysLocked() throws Exception {
        toSelect2(R.id.imageViewBeam1);
        Host.tap(main.findViewById(R.id.imageViewLas2));
        // No closes the dialog, and shape two's lock stays visible.
        tapInDialog(R.id.imageViewNo);
        assertNull(unlockDialog());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewLock2).getVisibility());

        Host.tap(main.findViewById(R.id.imageViewLas2));
        // Back with the dialog open closes only the dialog and leaves Select2 showing.
        main.onBackPressed();
        Host.idle();
        assertNull(unlockDialog());
        assertTrue(Host.shown(main) instanceof SelectFragment2);
        Host.tap(main.findViewById(R.id.imageViewMark));
        // The shape never changed, so the game still shows laser_1.
        assertEquals(R.drawable.laser_1, Host.image(main.findViewById(R.id.imageViewLaser)));
    }
}
