/*
 * Checks that analytics reach the log under the "FirebaseAnalytics" tag: the start screen's view,
 * the Start button's select_content event, the select screen's view, and an exit_app event on stop
 * that names the last screen. logged looks for a single log message that holds every given part.
 */
package com.garnetec.laserbeamsimulator;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static boolean logged(String... parts) {
        // Every part must appear in the same message; parts split over two messages do not count.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> java.util.Arrays.stream(parts).allMatch(log.msg::contains));
    }

    @Test
    public void screensAndButtonsAreLoggedAndStopLogsTheLastScreen() throws Exception {
        ActivityController<MainActivity> controller = Host.launch(true);
        assertTrue(logged("screen StartScreen"));
        Host.pressStartButton(controller.get(), 0);
        assertTrue(logged("event select_content", "item_id=start"));
        assertTrue(logged("screen SelectScreen"));
        // Pausing and stopping the activity is what brings the exit_app event.
        controller.pause().stop();
        assertTrue(logged("event exit_app", "screen_name=SelectScreen"));
    }
}
