/*
 * Robolectric checks of the render screen, which runs the ffmpeg command through mobile-ffmpeg and
 * hands the result to the preview screen. Before each test, the host's ffmpeg tool makes a 15
 * second blue clip and a 15 second sine tone in app storage, two white watermark PNGs are written
 * beside them, and BannerState points at these files with its banner and top bitmaps cleared.
 * Tests build CreateVideoActivity through open(), press Next, and poll with await until work
 * finished off the main thread shows on screen. The ffmpeg and ffprobe executables must be on the
 * host's PATH for ProcessBuilder to start them.
 */
package com.pelratec.birthdaybannervideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.banner.model.OverlayItem;
import app.dialog.ProgressDialogFragment;
import app.ffmpeg.Statistics;
import app.listeners.FFmpegProgressListener;
import app.state.BannerState;
import com.arthenica.mobileffmpeg.Config;
import com.pelratec.birthdaybannervideo.Activity.AddDetailsActivity;
import com.pelratec.birthdaybannervideo.Activity.CreateVideoActivity;
import com.pelratec.birthdaybannervideo.Activity.PreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CreateVideoActivityTest {
    /**
     * The application's files directory, which is also where the output paths checked below point.
     */
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();
    private CreateVideoActivity activity;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1200 sleeps of 100 ms, about two minutes, running the looper each time so results
        // posted from worker threads reach the UI. The final assertion fails if done never turns
        // true.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String run(String... cmd) throws Exception {
        // Merging stderr into stdout puts any error text into the single stream that is read.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        // On a non-zero exit, the tool's output becomes the assertion message.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private Bitmap png(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** The inputs the earlier steps leave: template clip, cropped audio and the two watermarks. */
    @Before
    public void prepare() throws Exception {
        String clip = new File(dir, "videoone.mp4").getPath(), audio = new File(dir, "crop.mp3").getPath();
        // A 160x90 colour source at 5 frames per second, 15 seconds long, encoded as H.264 in
        // yuv420p.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=blue:s=160x90:r=5:d=15",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", clip);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=15", audio);
        png("watermarkv.png", 120, 40, Color.WHITE);
        png("watermarkh.png", 120, 40, Color.WHITE);
        BannerState.templateVideoPath = clip;
        BannerState.resultPath = audio;
        BannerState.watermarkVerticalPath = new File(dir, "watermarkv.png").getPath();
        BannerState.watermarkHorizontalPath = new File(dir, "watermarkh.png").getPath();
        // Clears the bitmaps so that each case sets only those it needs and nothing carries over
        // from an earlier test.
        BannerState.bannerBitmap = BannerState.topBitmapOne = BannerState.scaledTopBitmapOne = null;
        BannerState.scaledTopBitmapTwo = BannerState.scaledTopBitmapThree = BannerState.scaledTopBitmapFour = BannerState.scaledTopBitmapFive = null;
    }

    @After
    public void unhook() {
        // Removes the statistics callback so a listener tied to a finished activity is not called
        // during later tests.
        Config.enableStatisticsCallback(null);
    }

    private void open(int type, boolean vertical, boolean ten) {
        BannerState.bannerType = type;
        BannerState.isVertical = vertical;
        BannerState.isTenSecond = ten;
        activity = Robolectric.buildActivity(CreateVideoActivity.class).setup().get();
    }

    private void next() {
        activity.nextButton.performClick();
        idle();
    }

    /** Each case: {bannerType, vertical, ten seconds, expected width, height}. */
    @Test
    public void nextRendersEachCaseAndOpensThePreview() throws Exception {
        // For example, {2, 0, 1, 720, 540} is banner type 2, horizontal, ten seconds, with an
        // expected 720x540 video.
        int[][] cases = {{2, 0, 1, 720, 540}, {2, 1, 0, 540, 720}, {1, 0, 0, 1080, 540}, {1, 1, 1, 540, 1080}};
        int n = 0;
        for (int[] c : cases) {
            String name = "case " + n;
            boolean vertical = c[1] == 1, ten = c[2] == 1;
            int seconds = ten ? 10 : 15;
            // The frame size that step four would leave: 720x540 for horizontal, 540x720 for
            // vertical.
            BannerState.frameWidth = vertical ? 540 : 720;
            BannerState.frameHeight = vertical ? 720 : 540;
            BannerState.bannerItems = new ArrayList<>();
            BannerState.bannerItems.add(new OverlayItem(1, seconds - 2, 80, 60, 100, 50, 20, 30));
            BannerState.bannerItems.add(new OverlayItem(0, seconds, 80, 60, 100, 50, 120, 200));
            if (c[0] == 1) {
                // Type 1 takes a banner bitmap shaped like the video, 80x40 or 40x80, also saved
                // as b.png.
                BannerState.bannerBitmap = vertical ? png("b.png", 40, 80, Color.RED) : png("b.png", 80, 40, Color.RED);
            } else {
                // Type 2 takes top images instead, with the same red bitmap as both the original
                // and the scaled first image.
                BannerState.topBitmapOne = BannerState.scaledTopBitmapOne = png("topone.png", 80, 60, Color.RED);
                // The horizontal case also carries a second top image.
                BannerState.scaledTopBitmapTwo = vertical ? null : png("toptwo.png", 80, 60, Color.GREEN);
            }
            open(c[0], vertical, ten);
            next();
            assertTrue(name, activity.progressFragment.isAdded());
            // The bar runs over the whole video: half way is 50 %, whatever the first sample.
            new FFmpegProgressListener(activity).onStatistics(new Statistics(seconds * 500));
            assertEquals(name, 50, ProgressDialogFragment.progressBar.getProgress());

            await(() -> activity.isFinishing());
            assertFalse(name, activity.progressFragment.isAdded());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(name, PreviewActivity.class.getName(), intent.getComponent().getClassName());
            String video = intent.getStringExtra("videopath");
            // The first render uses the base name with no number; later ones append the case
            // index, so case 2 ends in 2.mp4. fileNo carries the same index.
            assertEquals(name, new File(dir, "BannerKingBannerVideo" + (n == 0 ? "" : n) + ".mp4").getPath(), video);
            assertEquals(name, n, intent.getIntExtra("fileNo", -1));
            // With csv=p=0, the video stream prints "h264,W,H", the audio stream "aac" and the
            // format its duration; splitting on whitespace gives those three tokens in that order.
            String[] probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height:format=duration",
                    "-of", "csv=p=0", video).split("\\s+");
            assertEquals(name, "h264," + c[3] + "," + c[4], probe[0]);
            assertEquals(name, "aac", probe[1]);
            // The rendered video must last within 0.2 s of ten or fifteen seconds.
            assertEquals(name, seconds, Double.parseDouble(probe[2]), 0.2);

            // The preview is built from the very intent the render screen started, so it reads the
            // same video path and file number.
            PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
            assertEquals(name, View.VISIBLE, preview.progressBar.getVisibility());
            await(() -> preview.successStatusLayout.getVisibility() == View.VISIBLE);
            assertEquals(name, View.GONE, preview.progressBar.getVisibility());
            assertEquals(name, View.VISIBLE, preview.playLayout.getVisibility());
            // The thumbnail sits beside the video with the same name and a .png ending, and has
            // the video's frame size.
            assertEquals(name, video.replace(".mp4", ".png"), preview.thumbnailPath);
            Bitmap thumb = ((BitmapDrawable) preview.thumbnail.getDrawable()).getBitmap();
            assertEquals(name, c[3], thumb.getWidth());
            assertEquals(name, c[4], thumb.getHeight());
            n++;
        }
    }

    @Test
    public void summaryShowsTheChoicesPlaysTheAudioAndEditGoesBack() {
        BannerState.bannerBitmap = Bitmap.createBitmap(96, 54, Bitmap.Config.ARGB_8888);
        open(1, false, false);
        // For type 1, the summary hides the top-images row, shows the banner-to-video row and
        // numbers the audio as step 2.
        assertEquals(View.GONE, activity.topImagesLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.bannerToVideoLayout.getVisibility());
        assertEquals("2.Audio", activity.threeText.getText().toString());
        assertEquals("15 Seconds (Horizontal video)", activity.orientationText.getText().toString());

        // Gives the shadow player a 15000 ms duration for this path; without media info for its
        // data source, the player cannot be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BannerState.resultPath), new ShadowMediaPlayer.MediaInfo(15000, 0));
        activity.playButton.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("Stop", activity.playButton.getText().toString());
        // Advancing 16 s passes the 15 s end, and completion resets the button label to Play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("Play", activity.playButton.getText().toString());
        activity.playButton.performClick();
        assertTrue("after the end one press plays again", activity.mediaPlayer.isPlaying());
        activity.playButton.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());

        // Cleared first so the assertion below shows that Edit itself sets it.
        BannerState.isRestored = false;
        activity.editButton.performClick();
        assertEquals(AddDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BannerState.isRestored);
    }

    @Test
    public void errorsAreToldAndAFailedRenderCloses() throws Exception {
        open(1, false, true);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the screen behave as offline; the saved network is put back
        // afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        next();
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
        // The field is still null, so no progress dialog was made and no render started.
        assertNull(activity.progressFragment);
        shadowOf(cm).setActiveNetworkInfo(network);

        // No banner: the command cannot be built; the screen stays.
        next();
        await(() -> "Error Occured!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.progressFragment.isAdded());
        assertFalse(activity.isFinishing());

        // ffmpeg fails on a missing clip: the screen closes.
        BannerState.bannerBitmap = Bitmap.createBitmap(96, 54, Bitmap.Config.ARGB_8888);
        // A banner now lets the command be built, but the clip path does not exist, so ffmpeg
        // itself fails.
        BannerState.templateVideoPath = new File(dir, "missing.mp4").getPath();
        next();
        await(() -> activity.isFinishing());
        assertEquals("Error occcured! Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressFragment.isAdded());
        // A failed render opens no preview.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeClearingAndOnlyYesCloses() {
        open(2, false, true);
        activity.onBackPressed();
        assertTrue("nothing to lose: leaves at once", activity.isFinishing());

        BannerState.topBitmapOne = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        open(2, false, true);
        // The negative button closes the dialog and keeps the screen, so the same activity takes
        // the second round, where the positive button closes it.
        for (int which : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            activity.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Data will be cleared. Continue?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(which).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertEquals(which == AlertDialog.BUTTON_POSITIVE, activity.isFinishing());
        }
    }
}
