/*
 * Checks the start screen. The top and bottom arrows cycle the label through Start, More games and
 * Rate, wrapping round both ways. Start opens Select only when the camera is granted and otherwise
 * asks for it again. More games opens the developer page, and the ad icon shows a bitmap.
 */
package com.garnetec.laserbeamsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Test
    public void arrowsCycleTheLabelBothWaysWithTheWrap() throws Exception {
        MainActivity main = Host.launch(true).get();
        TextView label = main.findViewById(R.id.textViewChange);
        // Three taps up from Start pass More games and Rate and return to Start, so the cycle has
        // three labels.
        String[] upwards = {"More games", "Rate", "Start"};
        for (String expected : upwards) {
            Host.tap(main.findViewById(R.id.imageViewTop));
            assertEquals(expected, label.getText().toString());
        }
        // Down from Start wraps to Rate, then goes on to More games.
        Host.tap(main.findViewById(R.id.imageViewBottom));
        assertEquals("Rate", label.getText().toString());
        Host.tap(main.findViewById(R.id.imageViewBottom));
        assertEquals("More games", label.getText().toString());
    }

    @Test
    public void startOpensSelectWithTheCameraGranted() throws Exception {
        MainActivity main = Host.launch(true).get();
        Host.pressStartButton(main, 0);
        assertTrue(Host.shown(main) instanceof SelectFragment);
    }

    @Test
    public void startWithoutTheCameraOnlyAsksAgain() throws Exception {
        // launch(false) answers the first request with a denial.
        MainActivity main = Host.launch(false).get();
        PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        Host.pressStartButton(main, 0);
        assertTrue(Host.shown(main) instanceof StartFragment);
        // A new request object shows the permission was asked again while Start stayed on screen.
        assertNotSame(first, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void moreGamesOpensTheDeveloperPage() throws Exception {
        MainActivity main = Host.launch(true).get();
        // One step up makes the button More games.
        Host.pressStartButton(main, 1);
        // The page opens as an ACTION_VIEW intent that the shadow records.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(main.getString(R.string.developin), intent.getDataString());
    }

    @Test
    public void theAdIconShowsItsImage() throws Exception {
        MainActivity main = Host.launch(true).get();
        // The icon ad's image is a Bitmap, so once it is loaded at launch the view holds a
        // BitmapDrawable.
        assertTrue(((ImageView) main.findViewById(R.id.imageViewIcon)).getDrawable() instanceof BitmapDrawable);
    }
}
