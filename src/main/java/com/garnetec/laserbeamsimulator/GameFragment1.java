/*
 * Simulates a laser pointer. A power button shows or hides a beam image and switches the camera
 * flash, and dragging a finger in the zone moves the beam up and down while tilting a second,
 * broken-beam image with it. onCreateView picks the layout and images from laser and beam, records
 * the beam's starting position after the first layout pass, opens the camera with an off-screen
 * preview and stores the flash mode. onTouch then moves the beam images and calls flashSwitch.
 * onStop releases the camera while the screen is hidden and onStart reopens it; onDestroy frees
 * the sound pool, the players and the camera.
 */
package com.garnetec.laserbeamsimulator;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Laser-pointer screen. The camera flash stays in torch mode (plain on mode where there is no
 * torch) while the beam is shown. Call setLaser and setBeam before onCreateView, since only
 * onCreateView reads them.
 */
public class GameFragment1 extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener {
    /**
     * Must be 1, 2 or 3, the only values for which onCreateView inflates a layout: 1 and 2 share
     * layout_game_1 and differ only in the pointer image, while 3 uses layout_game_3.
     */
    private int laser;
    /**
     * 1 selects beam_rad_1, 2 beam_green_1 and 3 beam_blue_1 for both beam images; any other value
     * keeps the images the layout sets.
     */
    private int beam;
    public void setBeam(int mode) { beam = mode;    }
    public void setLaser(int mode) { laser = mode;  }
    /**
     * Whether the beam is shown; the power button toggles it and onStart reads it after reopening
     * the camera.
     */
    private boolean laserOn;
    private int game_mode;
    private boolean block;
    /**
     * Set after the first global layout, so the beam's starting position is captured only once.
     */
    private boolean oneTime;

    private FirebaseAnalytics mFirebaseAnalytics;
    Camera camera;
    Camera.Parameters params;

    RelativeLayout zone;
    ImageView imageViewPower;
    ImageView imageViewLaser;
    ImageView imageViewBeam;
    ImageView imageViewBeamBreak;
    ImageView imageViewBack;

    /**
     * Beam position after the first layout. Lifting the finger or sliding out of the zone sideways
     * returns both beam images here.
     */
    private float originX;
    private float originY;
    /**
     * Either +1 or -1. It is picked at random on each press in the zone and kept through the drag,
     * so one gesture bends the broken beam the same way throughout.
     */
    float rotationSign = 1;

    View rootView;
    MediaPlayer mediaPlayer;
    MediaPlayer mediaPlayer1;
    SoundPool soundPool;
    /**
     * Upper limit on how many sounds the pool plays at once.
     */
    final int MAX_STREAMS = 2;
    int soundIdStart;

    final String LOG_TAG = "myLogs";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (laser == 1 || laser == 2) {
            rootView = inflater.inflate(R.layout.layout_game_1, container, false);
        }
        if (laser == 3) {
            rootView = inflater.inflate(R.layout.layout_game_3, container, false);
        }


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "GameScreen", null);
        ((OnSelect) getActivity()).onAnalytics("GameScreen");

        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        soundIdStart = soundPool.load(getContext(), R.raw.click_1, 1);

        imageViewPower = rootView.findViewById(R.id.imageViewPower);
        imageViewLaser = rootView.findViewById(R.id.imageViewLaser);
        imageViewBeam = rootView.findViewById(R.id.imageViewBeam);
        imageViewBeamBreak = rootView.findViewById(R.id.imageViewBeamBreak);
        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        zone = rootView.findViewById(R.id.zone);

        if (laser == 1) {
            imageViewLaser.setImageResource(R.drawable.laser_1);
        }
        if (laser == 2) {
            imageViewLaser.setImageResource(R.drawable.laser_2);
        }
        if (laser == 3) {
            imageViewLaser.setImageResource(R.drawable.laser_3);
        }

        if (beam == 1) {
            imageViewBeam.setImageResource(R.drawable.beam_rad_1);
            imageViewBeamBreak.setImageResource(R.drawable.beam_rad_1);
        }
        else if (beam == 2) {
            imageViewBeam.setImageResource(R.drawable.beam_green_1);
            imageViewBeamBreak.setImageResource(R.drawable.beam_green_1);
        }
        else if (beam == 3) {
            imageViewBeam.setImageResource(R.drawable.beam_blue_1);
            imageViewBeamBreak.setImageResource(R.drawable.beam_blue_1);
        }

        // The listener stays registered for every later layout pass. oneTime turns all but the
        // first into no-ops, so positions set later by touches are never taken as the origin.
        imageViewBeam.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener () {
                    @Override
                    public void onGlobalLayout() {
                        if (!oneTime) {
                            originX = imageViewBeam.getX();
                            originY = imageViewBeam.getY();
                            imageViewBeamBreak.getPivotY();
                            imageViewBeamBreak.getPivotX();
                            oneTime = true;
                        }
                    }
                }
        );

        try {
            // Camera.open() opens the first back-facing camera. If it throws a RuntimeException,
            // the outer catch leaves camera and params null, and a null params also stops onStart
            // from retrying.
            camera = Camera.open();
            params = camera.getParameters();
            // A preview needs a surface or texture to draw to; this off-screen SurfaceTexture lets
            // startPreview run with no visible view.
            SurfaceTexture dummy = new SurfaceTexture(0);

            try {
                camera.setPreviewTexture(dummy);

            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
            List<String> flashModes;
            // getSupportedFlashModes returns null when flash cannot be set, which the
            // NullPointerException catch below absorbs. The mode is only stored in params here;
            // flashSwitch applies it with setParameters.
            flashModes = params.getSupportedFlashModes();

            try {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {

                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {

                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

                }
            } catch (NullPointerException r) {
                //device doesn't have a camera with a flash
            }
        } catch (RuntimeException e) {
            //camera could not be opened
        }

        // Both beam images start hidden, matching laserOn starting false.
        imageViewBeam.setVisibility(View.GONE);
        imageViewBeamBreak.setVisibility(View.GONE);

        // All three views share onTouch, which tells them apart by view id.
        zone.setOnTouchListener(this);
        imageViewPower.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop let the camera go; once it had opened, it is opened again here, with the torch
        // lit again if the laser is on.
        if (camera == null && params != null) {
            try {
                camera = Camera.open();
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                //camera could not be opened
            }
            if (laserOn) {
                flashInitOn();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Other apps can open the camera while this screen is not shown.
        if (camera != null) {
            camera.release();
            // Clearing the field is what tells onStart that the camera must be reopened.
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mediaPlayer1 != null) {
            mediaPlayer1.release();
        }

        if (camera != null) {
            // The preview is stopped before release. The field is already null here whenever
            // onStop has released the camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final OnSelect listener = ((OnSelect) getActivity());
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:{
                switch (view.getId()){
                    case R.id.imageViewPower: imageViewPower.setImageResource(R.drawable.btn_beam_2); break; //btn press on
                    case R.id.imageViewBack: {
                        // The click sound plays on press, but leaving the screen waits for the
                        // release.
                        soundPool.play(soundIdStart, 1, 1, 0, 0, 1);
                        imageViewBack.setImageResource(R.drawable.btn_back_2);
                        break;  //btn press back
                    }
                    case R.id.zone: {
                        final Random random = new Random();
                        final float y = motionEvent.getY();
                        // Only the top 60% of the zone moves the beam. The bound uses integer
                        // arithmetic: a 1000-pixel-tall zone gives 1000 * 6 / 10 = 600.
                        if (y > 0 && y < zone.getHeight() * 6 / 10) {
                            imageViewBeam.setY(y);
                            imageViewBeamBreak.setY(y);
                            if (random.nextInt(2) == 0) {
                                rotationSign = 1;
                            } else rotationSign = -1;
                            // Pivoting at the top centre makes the broken beam swing from its
                            // upper end.
                            imageViewBeamBreak.setPivotX(imageViewBeamBreak.getWidth() / 2);
                            imageViewBeamBreak.setPivotY(0f);
                            // The angle grows with depth, from 0 at the top toward 180 at the
                            // bound. For example, y = 300 in a 1000-pixel zone gives 180 * 300 /
                            // 600 = 90, with the direction set by rotationSign.
                            final float rot = rotationSign * 180 * (y / (zone.getHeight() * 6 / 10));
                            imageViewBeamBreak.setRotation(rot);
                        }
                        break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:{
                switch (view.getId()){
                    case R.id.imageViewPower: {  //btn press on
                        // Each release toggles laserOn. Both branches restore the same unpressed
                        // image, so only the beam visibility and the flash show the current state.
                        if (laserOn == false) {
                            laserOn = true;
                            imageViewPower.setImageResource(R.drawable.btn_beam_1);
                            imageViewBeam.setVisibility(View.VISIBLE);
                            imageViewBeamBreak.setVisibility(View.VISIBLE);
                            // If the camera never opened, the NullPointerException inside
                            // flashSwitch is a RuntimeException and is swallowed there.
                            flashInitOn();
                            break;
                        }
                        else {     //btn press off
                            laserOn = false;
                            imageViewPower.setImageResource(R.drawable.btn_beam_1);
                            imageViewBeam.setVisibility(View.GONE);
                            imageViewBeamBreak.setVisibility(View.GONE);
                            flashInitOff();
                            break;
                        }
                    }
                    // The release restores the back image and passes 0 to the activity's
                    // onGameFragment.
                    case R.id.imageViewBack: imageViewBack.setImageResource(R.drawable.btn_back_1); listener.onGameFragment(0); break; //btn press back
                    case R.id.zone: {
                        // Lifting the finger puts both beam images back at the captured origin and
                        // straightens the broken beam.
                        imageViewBeam.setY(originY);
                        imageViewBeamBreak.setY(originY);
                        imageViewBeamBreak.setRotation(0);
                        break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                switch (view.getId()) {
                    case R.id.zone: {
                        final float y = motionEvent.getY();
                        final float x = motionEvent.getX();
                        // Uses the same 60% bound and angle formula as the press, keeping the sign
                        // chosen then.
                        if (y > 0 && y < zone.getHeight() * 6 / 10) {
                            imageViewBeam.setY(y);
                            imageViewBeamBreak.setY(y);
                            imageViewBeamBreak.setPivotX(imageViewBeamBreak.getWidth() / 2);
                            imageViewBeamBreak.setPivotY(0f);
                            final float rot = rotationSign * 180 * (y / (zone.getHeight() * 6 / 10));
                            imageViewBeamBreak.setRotation(rot);
                        }
                        // This check runs after the y update, so sliding sideways out of the zone
                        // snaps the beam back to its origin even when y is in range.
                        if (x < 1 || x > zone.getWidth()) {
                            imageViewBeam.setY(originY);
                            imageViewBeamBreak.setY(originY);
                            imageViewBeamBreak.setRotation(0);
                        }
                        break;
                    }
                }
                break;
            }
        }
        return true;
    }
    private void flashInitOn()  {
        flashSwitch(true);
    }

    private void flashInitOff()  {
        flashSwitch(false);
    }

    public void alert(String txt)	{
        Toast toast = Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Turning on reattaches a fresh off-screen texture and applies torch or on mode. Any
     * RuntimeException, such as one from setParameters or from getSupportedFlashModes returning
     * null, is swallowed, so the beam images still toggle without a flash.
     */
    public void flashSwitch(boolean sw) {
        try	{
            if (sw) {
                SurfaceTexture dummy = new SurfaceTexture(0);

                try {
                    camera.setPreviewTexture(dummy);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Torch where supported, else the FLASH_MODE_ON that onCreateView fell back to.
                params.setFlashMode(params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)
                        ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_ON);
                camera.setParameters(params);
            } else {
                // Turning off changes only the flash mode; the preview keeps running until onStop
                // or onDestroy releases the camera.
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            }
        }
        catch (RuntimeException e) {
        }
    }


    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

        // Only logs each finished load; play in onTouch does not wait for this callback.
        Log.d(LOG_TAG, "onLoadComplete, sampleId = " + sampleId + ", status = "
                + status);
    }
}
