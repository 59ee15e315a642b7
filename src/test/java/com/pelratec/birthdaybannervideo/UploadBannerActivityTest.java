/*
 * Robolectric tests of filling the wizard's first top image slot from the upload picker, either
 * with a stock image or with a saved text-style PNG. Setup resets the static BannerState, builds
 * AddDetailsActivity, taps the slot and starts UploadBannerActivity from the intent it fired.
 * Picking an item stores the bitmap in BannerState.topBitmapOne and finishes the picker. The
 * wizard then shows that bitmap after a pause and resume.
 */
package com.pelratec.birthdaybannervideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.state.BannerState;
import com.pelratec.birthdaybannervideo.Activity.AddDetailsActivity;
import com.pelratec.birthdaybannervideo.Activity.UploadBannerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UploadBannerActivityTest {
    private ActivityController<AddDetailsActivity> wizard;
    private UploadBannerActivity upload;

    /** Opens the wizard (type 2), taps the first top image slot and opens the picker it starts. */
    @Before
    public void openPickerForSlotOne() {
        // BannerState is static and outlives each test's activities, so it is reset before the
        // wizard reads it.
        BannerState.isRestored = false;
        BannerState.bannerType = 2;
        wizard = Robolectric.buildActivity(AddDetailsActivity.class).setup();
        wizard.get().findViewById(R.id.previewone).performClick();
        Intent intent = shadowOf(wizard.get()).getNextStartedActivity();
        assertEquals(UploadBannerActivity.class.getName(), intent.getComponent().getClassName());
        // The picker is built from the captured intent so that it receives the same extras the
        // wizard sent.
        upload = Robolectric.buildActivity(UploadBannerActivity.class, intent).setup().get();
    }

    /** Waits (bounded) for the grid to show; the text styles are listed by an AsyncTask. */
    private RecyclerView list(int id) throws InterruptedException {
        RecyclerView list = upload.findViewById(id);
        // Up to 500 rounds, each a 10 ms real sleep plus 20 ms of looper time. This bounds the
        // wait at about 5 s of real time before a still-empty list fails the caller's checks.
        for (int i = 0; i < 500 && (list == null || list.getChildCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list = upload.findViewById(id);
        }
        return list;
    }

    private void pickFirstAndCheckSlotOne(RecyclerView list, int itemId, int colour) {
        list.getChildAt(0).findViewById(itemId).performClick();
        // Choosing an item closes the picker straight away.
        assertTrue(upload.isFinishing());
        assertEquals(colour, BannerState.topBitmapOne.getPixel(5, 5));
        // A pause and resume cycle mirrors the wizard coming back to the front after the picker
        // closes, which is when the slot is expected to refresh.
        wizard.pause().resume();
        ImageView slot = wizard.get().findViewById(R.id.previewone);
        // assertSame requires the very bitmap object stored in BannerState, not an equal copy.
        assertSame(BannerState.topBitmapOne, ((BitmapDrawable) slot.getDrawable()).getBitmap());
    }

    @Test
    public void stockImageFillsTheSlot() throws Exception {
        RecyclerView list = list(R.id.banner_list);
        // The stock grid lists 31 images.
        assertEquals(31, list.getAdapter().getItemCount());
        Bitmap first = BitmapFactory.decodeResource(upload.getResources(), R.drawable.fourtysevenssone);
        pickFirstAndCheckSlotOne(list, R.id.bannerimage, first.getPixel(5, 5));
    }

    @Test
    public void textStyleFillsTheSlot() throws Exception {
        // The PNG is a solid 30 × 20 image, so every pixel, including (5, 5), carries the colour.
        // Its name ends in creative.png, which is how the style list finds it.
        Bitmap style = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        style.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(new File(upload.getFilesDir(), "7creative.png"))) {
            style.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Switches the picker to the saved text styles, which are listed in the background before
        // the grid fills.
        upload.findViewById(R.id.mytextstyles).performClick();
        pickFirstAndCheckSlotOne(list(R.id.creative_list), R.id.creativeimage, 0xFF3366CC);
    }
}
