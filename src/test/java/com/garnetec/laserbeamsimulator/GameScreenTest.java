/*
 * Drives the game screen, reached through Start, Select and Select2 with their first choices. The
 * power button shows the beam and sets the camera's flash mode, the camera is released on stop and
 * previewing again on resume, and touches in the zone move and tilt the beam. The setup keeps the
 * controller, activity, fragment and three views in fields that every test reads. restingPlace
 * turns the power on and reads the beam's starting height.
 */
package com.garnetec.laserbeamsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private GameFragment1 game;
    private View zone;
    private View beam;
    private View beamBreak;

    @Before
    public void toGame() throws Exception {
        controller = Host.launch(true);
        main = controller.get();
        // Zero steps up keeps the Start label, so this opens Select; each mark tap then goes one
        // screen further, to Select2 and then the game.
        Host.pressStartButton(main, 0);
        Host.tap(main.findViewById(R.id.imageViewMark));
        Host.tap(main.findViewById(R.id.imageViewMark));
        game = (GameFragment1) Host.shown(main);
        zone = main.findViewById(R.id.zone);
        beam = main.findViewById(R.id.imageViewBeam);
        beamBreak = main.findViewById(R.id.imageViewBeamBreak);
    }

    @Test
    public void powerTogglesTheBeamAndTheTorch() {
        // The power starts off, so the beam is hidden until the first tap.
        assertEquals(View.GONE, beam.getVisibility());
        Host.tap(main.findViewById(R.id.imageViewPower));
        assertEquals(View.VISIBLE, beam.getVisibility());
        assertEquals(View.VISIBLE, beamBreak.getVisibility());
        // Robolectric's camera lists no torch mode, so the laser takes the flash's plain on mode.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, game.camera.getParameters().getFlashMode());
        Host.tap(main.findViewById(R.id.imageViewPower));
        assertEquals(View.GONE, beam.getVisibility());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, game.camera.getParameters().getFlashMode());
    }

    @Test
    public void leavingTheAppLetsTheCameraGoAndComingBackTakesItAgain() {
        Host.tap(main.findViewById(R.id.imageViewPower));
        // The release is checked on this object, while the preview after resume is checked on
        // whatever game.camera holds by then.
        Camera held = game.camera;
        controller.pause().stop();
        assertTrue(shadowOf(held).isReleased());
        controller.restart().resume();
        assertTrue(shadowOf(game.camera).isPreviewing());
    }

    @Test
    public void aDragInTheTopMovesAndTiltsTheBeamAndLiftingPutsItBack() {
        float originY = restingPlace();
        // The finger stays in the zone's middle column. shallow is 10% and deep is 50% of the
        // zone's height, for example 100 and 500 on a zone 1000 high.
        float x = zone.getWidth() / 2f;
        float shallow = zone.getHeight() * 0.1f;
        float deep = zone.getHeight() * 0.5f;
        Host.touch(zone, new float[] {MotionEvent.ACTION_DOWN, x, shallow});
        // The beam's y follows the finger's y.
        assertEquals(shallow, beam.getY(), 0.01);
        float shallowTilt = Math.abs(beamBreak.getRotation());
        Host.touch(zone, new float[] {MotionEvent.ACTION_MOVE, x, deep});
        assertEquals(deep, beamBreak.getY(), 0.01);
        // The tilt grows with depth: a touch at 50% must tilt more than one at 10%, and even the
        // 10% touch tilts.
        assertTrue(Math.abs(beamBreak.getRotation()) > shallowTilt);
        assertTrue(shallowTilt > 0);

        // A move to 80% of the height leaves the beam where the 50% touch put it, so a point that
        // far down is not followed.
        Host.touch(zone, new float[] {MotionEvent.ACTION_MOVE, x, zone.getHeight() * 0.8f});
        assertEquals(deep, beam.getY(), 0.01);
        // Lifting the finger returns the beam to its resting height and the tilt to zero, wherever
        // the finger was.
        Host.touch(zone, new float[] {MotionEvent.ACTION_UP, x, deep});
        assertEquals(originY, beam.getY(), 0.01);
        assertEquals(0, beamBreak.getRotation(), 0.01);
    }

    @Test
    public void leavingTheZonesWidthPutsTheBeamBack() {
        float originY = restingPlace();
        // A move 5 px past the zone's right edge leaves the zone, and the beam goes back as if the
        // finger had lifted.
        Host.touch(zone, new float[] {MotionEvent.ACTION_DOWN, zone.getWidth() / 2f, zone.getHeight() * 0.3f},
                new float[] {MotionEvent.ACTION_MOVE, zone.getWidth() + 5f, zone.getHeight() * 0.3f});
        assertEquals(originY, beam.getY(), 0.01);
        assertEquals(0, beamBreak.getRotation(), 0.01);
    }

    /** Where the beam shows once the power is on, before any finger touches the zone. */
    private float restingPlace() {
        // This taps power, so a second call in the same test would turn the beam off again.
        Host.tap(main.findViewById(R.id.imageViewPower));
        assertEquals(View.VISIBLE, beam.getVisibility());
        return beam.getY();
    }
}
