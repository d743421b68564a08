/*
 * Checks which address MainActivity's "More games" entry uses. With a local server answering the
 * account-url request, the logged address is the served one built from the app's key. With no
 * server, a toast shows and the default address stays. loggedUrl presses Start's button one step
 * up and reads the last "TAG" log entry, so it must run after the request has settled.
 */
package com.garnetec.laserbeamsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.appache.server.AccountUrlServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountUrlTest {
    /** The url that More games logs. */
    private static String loggedUrl(MainActivity main) {
        Host.pressStartButton(main, 1);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TAG");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startUpKeepsTheServedUrl() throws Exception {
        AccountUrlServer server = new AccountUrlServer(80);
        try {
            MainActivity main = Host.launch(true).get();
            // The answer comes from another thread. idleUntil polls up to 200 times at 25 ms,
            // about five seconds, until something is logged under "AccountURL".
            Host.idleUntil(() -> !ShadowLog.getLogsForTag("AccountURL").isEmpty());
            assertEquals("https://games.example/account/" + main.getString(R.string.AppacheAd), loggedUrl(main));
        } finally {
            // The server is stopped even when an assertion fails, which frees port 80 for the next
            // test that opens it.
            server.stop();
        }
    }

    @Test
    public void noAnswerShowsAToastAndKeepsTheDefault() throws Exception {
        MainActivity main = Host.launch(true).get();
        // No server runs here, so the request fails and the test waits for the toast instead.
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("https://games.example", loggedUrl(main));
    }
}
