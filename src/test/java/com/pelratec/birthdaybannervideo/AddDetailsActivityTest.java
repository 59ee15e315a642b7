/*
 * Robolectric checks of the wizard activity's own controls: Next and Prev between steps, and the
 * back button. Each test resets the shared BannerState flags, selects banner type 1 and builds a
 * fresh AddDetailsActivity. next() clicks the activity's next button and then runs the main
 * looper, so queued fragment changes and toasts happen before the checks.
 */
package com.pelratec.birthdaybannervideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.state.BannerState;
import com.pelratec.birthdaybannervideo.Activity.AddDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDetailsActivityTest {
    private AddDetailsActivity activity;

    @Before
    public void open() {
        BannerState.isRestored = false;
        BannerState.isResumed = false;
        BannerState.bannerType = 1;
        activity = Robolectric.buildActivity(AddDetailsActivity.class).setup().get();
    }

    private void next() {
        activity.next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nextFromStepOneRefusesWithoutItsImage() {
        // With no background, type 1 refuses. After switching to type 2 and supplying a
        // background, the refusal moves to the missing top image, and stepIndex stays 1
        // throughout.
        next();
        assertEquals("Please select Background Image", ShadowToast.getTextOfLatestToast());
        BannerState.bannerType = 2;
        BannerState.bannerBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        next();
        assertEquals("Please select Top Image", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BannerState.stepIndex);
    }

    @Test
    public void nextWithFifteenSecondsAsksTheAudioStepToResetAndPrevComesBack() {
        BannerState.bannerBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        activity.findViewById(R.id.fifteensec).performClick();
        // The checks below run before the looper does, so they see only what the click itself set:
        // step 2, a 15 second crop and the reset flag for the audio step.
        activity.next.performClick();
        assertEquals(2, BannerState.stepIndex);
        assertEquals(15, BannerState.cropDuration);
        assertTrue(BannerState.isReset);
        shadowOf(Looper.getMainLooper()).idle();
        // Prev goes back to step one and sets isRestored.
        activity.prev.performClick();
        assertEquals(1, BannerState.stepIndex);
        assertTrue(BannerState.isRestored);
    }

    @Test
    public void backAsksBeforeLeavingOnceAnImageIsHeld() {
        // Holding a top image makes back show a confirmation dialog instead of leaving at once.
        BannerState.topBitmapOne = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only closes the dialog; the second back press and the positive
        // button then finish the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
