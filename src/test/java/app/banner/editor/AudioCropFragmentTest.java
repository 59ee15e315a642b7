/*
 * Robolectric tests of the wizard's audio step, driving AddDetailsActivity through its real Next,
 * Prev and Upload buttons and checking BannerState, the step index and toasts. Real MP3 files are
 * made with the ffmpeg command-line tool and measured with ffprobe, so both must be on the test
 * machine's path; the shadow media player is told each file's length, as it does not read files.
 * Cropping ends asynchronously, so await polls while idling the main looper.
 */
package app.banner.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.state.BannerState;
import com.pelratec.birthdaybannervideo.Activity.AddDetailsActivity;
import com.pelratec.birthdaybannervideo.R;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioCropFragmentTest {
    /**
     * Each test gets a fresh folder for its generated audio, removed afterward.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AddDetailsActivity activity;

    /** Opens the wizard and moves from step 1 (type 2, a top image held) to the audio step. */
    @Before
    public void toStepTwo() {
        // BannerState is static, so values from an earlier test stay unless set here before the
        // activity is built.
        BannerState.isRestored = false;
        BannerState.bannerType = 2;
        activity = Robolectric.buildActivity(AddDetailsActivity.class).setup().get();
        // Set after setup so step 1 finds a top image when Next is pressed.
        BannerState.topBitmapOne = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        next();
        assertEquals(2, BannerState.stepIndex);
    }

    private void next() {
        // Clicks post work to the main looper; idling runs it before the test checks anything.
        activity.next.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AudioCropFragment fragment() {
        return (AudioCropFragment) activity.audioCropFragment;
    }

    private File mp3(int seconds) throws Exception {
        File file = new File(tmp.getRoot(), "tone" + seconds + ".mp3");
        // Generates a 440 Hz tone of the given length as MP3; -y overwrites and -v error quiets
        // the log. A nonzero exit fails the test.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, "-c:a", "libmp3lame", file.getPath())
                .inheritIO().start();
        assertEquals(0, p.waitFor());
        return file;
    }

    private static double probe(File file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        // csv=p=0 prints the duration alone, so the trimmed output parses as seconds.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return Double.parseDouble(out);
    }

    /** Picks the file through the real Upload button; the player reports its probed length. */
    private void pick(File file, int lengthMs) {
        Uri uri = Uri.fromFile(file);
        // The shadow player learns this URI's length here; tests pass probe's seconds times 1000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()),
                new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        fragment().uploadButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Upload starts a chooser wrapping a GET_CONTENT request; the inner intent is checked,
        // then a result is fed back as if the file were chosen.
        Intent chooser = shadow.peekNextStartedActivityForResult().intent;
        Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("audio/mpeg", request.getType());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of 100 ms, about a minute, idling the looper each time so posted
        // callbacks can run.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        // Fails if the condition still does not hold after the wait.
        assertTrue(done.getAsBoolean());
    }

    private void assertStepThree() {
        assertEquals(3, BannerState.stepIndex);
        // Reaching step 3 must also have put the banner list in the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerLayout)
                instanceof BannerListFragment);
    }

    @Test
    public void exactTenSecondFileNeedsNoCropAndMovesOn() throws Exception {
        File file = mp3(10);
        // A file of exactly ten seconds hides the crop fields, shows the tick at once, and is
        // copied byte for byte under a fixed name.
        pick(file, (int) (probe(file) * 1000));
        AudioCropFragment f = fragment();
        assertEquals(View.GONE, f.startValue.getVisibility());
        assertEquals(View.VISIBLE, f.correctIcon.getVisibility());
        File copy = new File(AudioCropFragment.sourceAudioPath);
        assertEquals("originalbannerkingaudio.mp3", copy.getName());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));

        next();
        assertStepThree();
        // No crop runs, so the result is the copy itself and no crop file is written.
        assertEquals(copy.getPath(), BannerState.resultPath);
        assertFalse(new File(activity.getFilesDir(), "bannerkingcropaudio.mp3").exists());
    }

    @Test
    public void twentyFiveSecondFileIsCroppedToTheChosenTenSeconds() throws Exception {
        File file = mp3(25);
        pick(file, (int) (probe(file) * 1000));
        AudioCropFragment f = fragment();
        assertEquals(View.VISIBLE, f.editorLayout.getVisibility());
        // Setting the text alone updates BannerState, so the fields react to text changes. 5 to 15
        // is exactly ten of the 25 seconds.
        f.startValue.setText("5");
        f.endValue.setText("15");
        assertEquals(5, BannerState.cropStart);
        assertEquals(15, BannerState.cropEnd);

        next();
        // Next starts the crop and moves on only when it finishes.
        await(() -> BannerState.stepIndex == 3);
        assertStepThree();
        File cropped = new File(BannerState.resultPath);
        assertEquals("bannerkingcropaudio.mp3", cropped.getName());
        // The cropped file must measure ten seconds within 0.2.
        assertEquals(10.0, probe(cropped), 0.2);
    }

    @Test
    public void windowsPastTheEndOrOfTheWrongSizeAreRefused() throws Exception {
        // Next with no file picked is refused first.
        next();
        assertEquals("Please upload audio file", ShadowToast.getTextOfLatestToast());
        File file = mp3(25);
        pick(file, (int) (probe(file) * 1000));
        AudioCropFragment f = fragment();

        // 20 to 30 runs past the 25-second file: refused, nothing stored, no tick.
        f.startValue.setText("20");
        f.endValue.setText("30");
        assertEquals("End value is greater than audio duration!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BannerState.cropEnd);
        assertEquals(View.GONE, f.correctIcon.getVisibility());

        // 5 to 12 is seven seconds, not ten: refused with its own message, and cropStart stays 0.
        f.startValue.setText("5");
        f.endValue.setText("12");
        assertEquals("Select 10 seconds duration", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BannerState.cropStart);
        // With no valid window stored, Next stays on step 2.
        next();
        assertEquals("Please Select 10 Sec Duration", ShadowToast.getTextOfLatestToast());
        assertEquals(2, BannerState.stepIndex);
    }

    @Test
    public void failingFfmpegRunReachesOnCropError() throws Exception {
        // Text under an .mp3 name; the player is told it lasts 25 s, so a crop is needed and
        // ffmpeg then fails on the file.
        File broken = tmp.newFile("broken.mp3");
        Files.write(broken.toPath(), "not an mp3".getBytes());
        pick(broken, 25000);

        next();
        // The failure toast arrives through the asynchronous result, and the step does not
        // advance.
        await(() -> "Audio Crop Failed! Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, BannerState.stepIndex);
    }

    @Test
    public void changingTheDurationClearsTheEarlierAudio() throws Exception {
        File file = mp3(10);
        pick(file, (int) (probe(file) * 1000));
        assertTrue(BannerState.resultPath != null);
        // Back to step 1, switch to fifteen seconds, then forward again.
        activity.prev.performClick();
        idle();
        ((BannerDetailFragment) activity.bannerDetailFragment).fifteenSecButton.performClick();
        next();

        assertEquals("Duration : 15 sec", fragment().durationView.getText().toString());
        // Changing the duration drops the file picked earlier, so Next asks for an upload again.
        assertNull(BannerState.audioFileName);
        assertNull(BannerState.resultPath);
        next();
        assertEquals("Please upload audio file", ShadowToast.getTextOfLatestToast());
        assertEquals(2, BannerState.stepIndex);
    }
}
