package com.garnetec.laserbeamsimulator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.function.BooleanSupplier;

/** The Android host's part in the tests: launching, answering the permission dialog, touching. */
final class Host {
    private Host() {
    }

    /**
     * Starts the launcher activity the manifest names, runs the looper, follows the activity it
     * starts and answers its camera permission request, if it asks, as Android's dialog would.
     */
    static ActivityController<MainActivity> launch(boolean grantCamera) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launcher).get();
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity> main = (ActivityController<MainActivity>) start(next);
        PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        if (request != null) {
            if (grantCamera) {
                shadowOf(app).grantPermissions(permission.CAMERA);
            }
            main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {grantCamera ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            idle();
        }
        return main;
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until the condition holds, for answers that come from other threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    /** The screen that shows in MainActivity's fragment container. */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.layout);
    }

    /** The resource an image view shows, as the code set it. */
    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Start's big button, on the label that the top arrow reaches in the given number of steps. */
    static void pressStartButton(MainActivity main, int stepsUp) {
        for (int i = 0; i < stepsUp; i++) {
            tap(main.findViewById(R.id.imageViewTop));
        }
        tap(main.findViewById(R.id.textViewChange));
    }

    /** A finger's gesture on a view: each {action, x, y} goes through the view's dispatch. */
    static void touch(View view, float[]... steps) {
        dispatch(view, steps);
        idle();
    }

    /** A tap: down and up at the view's middle. */
    static void tap(View view) {
        tapOnly(view);
        idle();
    }

    /** A tap whose work the looper has not run yet. */
    static void tapOnly(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        dispatch(view, new float[] {MotionEvent.ACTION_DOWN, x, y}, new float[] {MotionEvent.ACTION_UP, x, y});
    }

    private static void dispatch(View view, float[]... steps) {
        long down = SystemClock.uptimeMillis();
        for (float[] step : steps) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), (int) step[0], step[1], step[2], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
