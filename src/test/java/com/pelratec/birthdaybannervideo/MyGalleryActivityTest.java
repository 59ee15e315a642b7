/*
 * Tests the gallery of finished videos and its detail screen, using real MP4 files made by an
 * external ffmpeg process. The helper video writes name.mp4 (1 s of blue at 160x120 and 5 fps,
 * H.264) and a 16x9 PNG of the same base name, which the gallery shows as the thumbnail. The tests
 * cover the empty state, listing and naming rows, opening and playing a video, deleting the video
 * and its thumbnail on yes, keeping both on no, and the error toast when a delete fails.
 */
package com.pelratec.birthdaybannervideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.birthdaybannervideo.Activity.MyGalleryActivity;
import com.pelratec.birthdaybannervideo.Activity.MyGalleryDetailActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGalleryActivityTest {

    private File video(String name) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File mp4 = new File(dir, name + ".mp4");
        // Needs ffmpeg on the PATH; inheritIO sends its error output to the test's console, and a
        // non-zero exit fails the test.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "color=c=blue:s=160x120:r=5", "-t", "1", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                mp4.getAbsolutePath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        // The 16 px width lets a test recognise this thumbnail in a gallery row.
        Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return mp4;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the list at 1080x1920 so the RecyclerView creates its rows; returns
     * null when there are fewer than i + 1 rows.
     */
    private static View item(MyGalleryActivity gallery, int i) {
        gallery.videoList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        gallery.videoList.layout(0, 0, 1080, 1920);
        return gallery.videoList.getChildAt(i);
    }

    private static MyGalleryDetailActivity detail(File mp4) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGalleryDetailActivity.class)
                .putExtra("path", mp4.getAbsolutePath());
        return Robolectric.buildActivity(MyGalleryDetailActivity.class, intent).setup().get();
    }

    private static void answer(MyGalleryDetailActivity activity, int which) {
        // The first idle lets the dialog appear; the second runs whatever the chosen button
        // posted.
        activity.deleteButton.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void listsMadeVideosAndPlaysTheOpenedOne() throws Exception {
        ActivityController<MyGalleryActivity> controller = Robolectric.buildActivity(MyGalleryActivity.class).setup();
        MyGalleryActivity gallery = controller.get();
        assertEquals(View.VISIBLE, gallery.noVideosText.getVisibility());

        File first = video("BannerKingBannerVideo");
        video("BannerKingBannerVideo1");
        // A PNG with no matching MP4; the item count of 2 below shows that it is not listed.
        new File(first.getParentFile(), "topone.png").createNewFile();
        // The gallery scans again on resume, so pause and resume picks up the new files.
        controller.pause().resume();
        idle();

        assertEquals(View.GONE, gallery.noVideosText.getVisibility());
        assertEquals(2, gallery.videoList.getAdapter().getItemCount());
        // Row 1 holds BannerKingBannerVideo1, so the unsuffixed name is ordered before it.
        View row = item(gallery, 1);
        assertEquals("BannerKingBannerVideo1.mp4",
                ((TextView) row.findViewById(R.id.video_name)).getText().toString());
        assertEquals(16, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.thumbnail))
                .getDrawable()).getBitmap().getWidth());

        item(gallery, 0).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(first.getAbsolutePath(), started.getStringExtra("path"));
        MyGalleryDetailActivity detail =
                Robolectric.buildActivity(MyGalleryDetailActivity.class, started).setup().get();
        assertEquals(Uri.fromFile(first).toString(), shadowOf(detail.videoView).getVideoURIString());
        assertTrue(detail.videoView.isPlaying());
    }

    @Test
    public void yesDeletesVideoAndThumbnailAndTheListDropsIt() throws Exception {
        File kept = video("BannerKingBannerVideo");
        File gone = video("BannerKingBannerVideo1");
        ActivityController<MyGalleryActivity> controller = Robolectric.buildActivity(MyGalleryActivity.class).setup();
        // The gallery is paused while the detail screen deletes, so its resume must rebuild
        // videoPaths without the deleted file.
        controller.pause();

        MyGalleryDetailActivity detail = detail(gone);
        answer(detail, DialogInterface.BUTTON_POSITIVE);
        assertFalse(gone.exists());
        // imagePath is the thumbnail path the detail screen derived from the video path; a yes
        // answer removes both files.
        assertFalse(new File(detail.imagePath).exists());
        assertTrue(detail.isFinishing());

        controller.resume();
        assertEquals(1, controller.get().videoPaths.size());
        assertEquals(kept.getAbsolutePath(), controller.get().videoPaths.get(0));
    }

    @Test
    public void noKeepsBothAndAFailedDeleteShowsTheError() throws Exception {
        File mp4 = video("BannerKingBannerVideo");
        MyGalleryDetailActivity detail = detail(mp4);
        answer(detail, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mp4.exists());
        assertTrue(new File(detail.imagePath).exists());
        assertFalse(detail.isFinishing());

        // Removing the thumbnail first makes the yes answer's delete fail, so an error toast is
        // expected and the screen stays open.
        assertTrue(new File(detail.imagePath).delete());
        answer(detail, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error while deleting Video Banner!", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }
}
