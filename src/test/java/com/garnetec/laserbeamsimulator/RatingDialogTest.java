/*
 * Checks the rating dialog, found by its "dialog_rating" tag. It is opened from Start's button two
 * steps up, and each tapped star sets the stars up to it. Low stars show a feedback field and a
 * send button, high stars open the app's store page, and back closes it. It also comes up by
 * itself on the way to Select2 after enough forward and back steps, a count that survives
 * restarting the activity. openFromRate sets main, which dialog() reads.
 */
package com.garnetec.laserbeamsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    private MainActivity main;

    private View openFromRate() throws Exception {
        main = Host.launch(true).get();
        // Two taps of the top arrow move the label from Start through More games to Rate.
        Host.pressStartButton(main, 2);
        return dialog().getView();
    }

    private Fragment dialog() {
        return main.getSupportFragmentManager().findFragmentByTag("dialog_rating");
    }

    private int background(View dialogView, int id) {
        // Compares star states as the resource ids their backgrounds were created from.
        return shadowOf(dialogView.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void lowStarsAskForFeedbackAndSendClosesWithThanks() throws Exception {
        View view = openFromRate();
        // Tapping the second star sets stars one and two to star1 and leaves star three at star0,
        // with the feedback field and send button shown.
        view.findViewById(R.id.btn_star2).performClick();
        assertEquals(R.drawable.star1, background(view, R.id.btn_star1));
        assertEquals(R.drawable.star1, background(view, R.id.btn_star2));
        assertEquals(R.drawable.star0, background(view, R.id.btn_star3));
        assertEquals(View.VISIBLE, view.findViewById(R.id.Edit_text).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_send).getVisibility());
        assertNotNull(dialog());

        // Send closes the dialog and toasts the send string once the looper runs.
        view.findViewById(R.id.btn_send).performClick();
        Host.idle();
        assertEquals(main.getString(R.string.send), ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
    }

    @Test
    public void highStarsOpenTheStorePageAndClose() throws Exception {
        View view = openFromRate();
        // Four stars counts as high: the dialog closes and a view of the store page for this
        // package starts.
        view.findViewById(R.id.btn_star4).performClick();
        Host.idle();
        assertNull(dialog());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), intent.getDataString());
    }

    @Test
    public void backClosesIt() throws Exception {
        openFromRate().findViewById(R.id.btn_back).performClick();
        Host.idle();
        assertNull(dialog());
    }

    /** Each forward and back step counts an ad opportunity; the fourth brings the dialog up. */
    @Test
    public void comesUpByItselfOnTheWayToSelect2AfterMoreThanThreeOpportunities() throws Exception {
        main = Host.launch(true).get();
        // The counted steps are Start to Select, Select to Select2, back, and Select to Select2
        // again; only this last one shows the dialog.
        Host.pressStartButton(main, 0);
        Host.tap(main.findViewById(R.id.imageViewMark));
        assertNull(dialog());
        main.onBackPressed();
        // The looper runs here so that a possible ad closes and the pop happens before the next
        // tap.
        Host.idle();
        Host.tap(main.findViewById(R.id.imageViewMark));
        assertNotNull(dialog());
        // The dialog shows over Select2 and does not stop the move.
        assertEquals(SelectFragment2.class, Host.shown(main).getClass());
    }

    @Test
    public void theCountSurvivesARestart() throws Exception {
        ActivityController<MainActivity> first = Host.launch(true);
        main = first.get();
        Host.pressStartButton(main, 0);
        Host.tap(main.findViewById(R.id.imageViewMark));
        main.onBackPressed();
        Host.idle();
        // The first activity is destroyed after three counted steps. The new launch's first step
        // to Select2 is the fourth and still shows the dialog, so the count is kept outside the
        // activity.
        first.pause().stop().destroy();

        main = Host.launch(true).get();
        Host.pressStartButton(main, 0);
        Host.tap(main.findViewById(R.id.imageViewMark));
        assertNotNull(dialog());
    }
}
