/*
 * Robolectric checks of the wizard's fourth step, where top images are placed over the template's
 * frame picture, run on a 360x640 dp screen. Each test builds the activity for banner type 2 with
 * a red 60x40 first top image. showStepFour presses Next from step 3 and waits for the frame
 * picture to load. place drags an image with touch events and types its start and end times. next
 * presses Next and waits for the please-wait dialog to close. Results are read from
 * DetailFourFragment's static views, from BannerState.bannerItems and from the PNG written to app
 * storage.
 */
package app.banner.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import app.state.BannerState;

import com.pelratec.birthdaybannervideo.Activity.AddDetailsActivity;
import com.pelratec.birthdaybannervideo.Activity.CreateVideoActivity;
import com.pelratec.birthdaybannervideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DetailFourFragmentTest {
    private AddDetailsActivity activity;

    @Before
    public void openWizard() throws Exception {
        BannerState.bannerType = 2;
        BannerState.isRestored = false;
        BannerState.isResumed = false;
        activity = Robolectric.buildActivity(AddDetailsActivity.class).setup().get();
        BannerState.topBitmapOne = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // The solid red fill lets the saved PNG be checked by the colour of its centre pixel.
        BannerState.topBitmapOne.eraseColor(Color.RED);
    }

    private void showStepFour() throws Exception {
        BannerState.stepIndex = 3;
        // Stands for a template picked on step three, so Next from step 3 can copy a clip and open
        // step four.
        BannerState.templateVideoId = R.raw.bbonevideoone;
        activity.findViewById(R.id.next).performClick();
        idle();
        // Picasso loads the frame picture on its own threads.
        for (int i = 0; i < 200 && DetailFourFragment.backgroundImage.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(DetailFourFragment.backgroundImage.getDrawable());
    }

    private void idle() {
        // idleFor moves the looper clock forward 50 ms, so posts delayed by up to that time run as
        // well as those due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    // Drags a top image to x, y (two moves: the offsets follow the view's last position) and
    // types its times.
    private void place(View image, float x, float y, String start, String end) {
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, image.getX(), image.getY(), 0));
        for (int i = 0; i < 2; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
            idle();
        }
        // UP at the same point as the last move ends the drag without moving the image again.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        ((EditText) activity.findViewById(R.id.starttime)).setText(start);
        ((EditText) activity.findViewById(R.id.endtime)).setText(end);
    }

    private void next() throws Exception {
        activity.findViewById(R.id.next).performClick();
        idle();
        // The save may finish after the click returns. The loop stops once the dialog hides, or
        // after about ten seconds, and the assertions that follow fail if it never finished.
        for (int i = 0; i < 200 && activity.pleaseWaitDialog.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void savesOverlayInsideFrameAsScaledPng() throws Exception {
        showStepFour();
        View frame = DetailFourFragment.videoLayout;
        // Centres the 60x40 image in the frame view; for example, a 300x200 frame gives x = 120
        // and y = 80.
        float x = frame.getWidth() / 2f - 30, y = frame.getHeight() / 2f - 20;
        place(DetailFourFragment.topImageOne, x, y, "2", "7");
        next();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateVideoActivity.class.getName(), started.getComponent().getClassName());
        // Landscape output: 540 high, the width follows the 960x540 frame picture.
        assertEquals(540, BannerState.frameHeight);
        // The tolerance of 2 allows for rounding when the width is derived from the picture's
        // 960x540 ratio.
        assertEquals(960, BannerState.frameWidth, 2);
        // Maps frame-view pixels to output pixels; for example, a 320 px wide frame view gives
        // 3.0, so the 60x40 image saves as 180x120.
        double scale = BannerState.frameWidth / (double) frame.getWidth();
        byte[] bytes = Files.readAllBytes(new File(activity.getFilesDir(), "topone.png").toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(60 * scale, png.getWidth(), 1);
        assertEquals(40 * scale, png.getHeight(), 1);
        assertEquals(Color.RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        // posX is stored in output pixels: the view x multiplied by the same scale.
        assertEquals(x * scale, BannerState.bannerItems.get(0).posX, 1);
        assertEquals(2, BannerState.bannerItems.get(0).startTime);
        assertEquals(7, BannerState.bannerItems.get(0).endTime);
        // The layouts' drawing caches stay usable for a later save.
        assertTrue(DetailFourFragment.saveBanner());
    }

    @Test
    public void refusesBadTimesAndOverlayOutsideFrame() throws Exception {
        showStepFour();
        View frame = DetailFourFragment.videoLayout;
        // First attempt: a start of 6 after an end of 4 is refused by the time check. Second
        // attempt: valid times, but x = -10 puts the image left of the frame.
        place(DetailFourFragment.topImageOne, frame.getWidth() / 2f, frame.getHeight() / 2f, "6", "4");
        next();
        assertEquals("End duration must be greater than Start duration.", ShadowToast.getTextOfLatestToast());

        place(DetailFourFragment.topImageOne, -10, frame.getHeight() / 2f, "0", "5");
        next();
        assertEquals("Please move top images inside background image frame!", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts the render screen or closes the wizard.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void doneKeepsEachImagesTimesAndTheFrameKeepsItsSize() throws Exception {
        // A second top image gives a second view to place; bannerItems then holds image one at
        // index 0 and image two at index 1.
        BannerState.topBitmapTwo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        showStepFour();
        View frame = DetailFourFragment.videoLayout;
        int height = frame.getHeight();
        // Near the bottom of the 960x540 picture, fitted to the frame's width and centred.
        float y = (height + frame.getWidth() * 540f / 960) / 2 - 60;
        place(DetailFourFragment.topImageOne, 10, y, "1", "8");
        // Dragging an image must not change the frame view's height.
        assertEquals(height, frame.getHeight());
        // universalclearfocus acts as Done: it stores the selected image's times before the next
        // image is selected.
        activity.findViewById(R.id.universalclearfocus).performClick();
        place(DetailFourFragment.topImageTwo, 100, y, "2", "9");
        activity.findViewById(R.id.universalclearfocus).performClick();
        // Image one keeps 1 and 8 even though image two's times were later typed into the same two
        // fields.
        assertEquals(1, BannerState.bannerItems.get(0).startTime);
        assertEquals(8, BannerState.bannerItems.get(0).endTime);
        next();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, BannerState.bannerItems.get(1).startTime);
        assertEquals(9, BannerState.bannerItems.get(1).endTime);
    }

    @Test
    public void aTapOrTheSizeBarStoresTheSelectedImagesOwnCornerAndSize() throws Exception {
        BannerState.topBitmapTwo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        showStepFour();
        View frame = DetailFourFragment.videoLayout, two = DetailFourFragment.topImageTwo;
        float y = frame.getHeight() / 2f;
        place(two, 100, y, "2", "9");
        activity.findViewById(R.id.universalclearfocus).performClick();
        place(DetailFourFragment.topImageOne, 200, y, "1", "8");
        // A tap on the second image, with no drag.
        two.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 100, y, 0));
        two.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, y, 0));
        activity.findViewById(R.id.universalclearfocus).performClick();
        // Each item keeps its own corner: 200 for image one and 100 for image two, so the tap
        // stored image two's position and not the last dragged one.
        assertEquals(200, BannerState.bannerItems.get(0).posX, 0.5);
        assertEquals(100, BannerState.bannerItems.get(1).posX, 0.5);

        // Size 14 doubles the image around its centre; Done with no drag after it.
        two.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_DOWN, 100, y, 0));
        two.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, y, 0));
        ((SeekBar) activity.findViewById(R.id.sizebar)).setProgress(14);
        activity.findViewById(R.id.universalclearfocus).performClick();
        assertEquals(120, BannerState.bannerItems.get(1).width, 0.5);
        assertEquals(70, BannerState.bannerItems.get(1).posX, 0.5);
        assertEquals(y - 20, BannerState.bannerItems.get(1).posY, 0.5);
    }
}
