/*
 * Tests the screen shown after a video is made. open passes the file's path as "videopath" and a
 * number as "fileNo"; run and await come from CreateVideoActivityTest. For a playable clip, a PNG
 * thumbnail with the same base name is written and the action buttons appear. Play then opens a
 * FileProvider content URI with read permission, share sends the same URI, and home returns to
 * MainActivity with CLEAR_TOP and finishes. For an unreadable file, a "failed" toast appears, no
 * thumbnail is shown, and the action and play layouts stay hidden.
 */
package com.pelratec.birthdaybannervideo;

import static com.pelratec.birthdaybannervideo.CreateVideoActivityTest.await;
import static com.pelratec.birthdaybannervideo.CreateVideoActivityTest.run;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelratec.birthdaybannervideo.Activity.MainActivity;
import com.pelratec.birthdaybannervideo.Activity.PreviewActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /**
     * JUnit makes a new instance for each test, so this is read once per test.
     */
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    private PreviewActivity open(File video, int fileNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("videopath", video.getPath()).putExtra("fileNo", fileNo);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void playShareAndHomeActOnTheMadeVideo() throws Exception {
        // The name's suffix matches the fileNo given to open: BannerKingBannerVideo2 with 2 here,
        // and the unsuffixed name with 0 in the other test.
        File video = new File(dir, "BannerKingBannerVideo2.mp4");
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=blue:s=160x90:r=5:d=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", video.getPath());
        PreviewActivity preview = open(video, 2);
        // The action layout only becomes visible once thumbnail creation has finished, so waiting
        // for it also waits for the PNG checked next.
        await(() -> preview.actionLayout.getVisibility() == View.VISIBLE);
        assertTrue(new File(dir, "BannerKingBannerVideo2.png").isFile());

        preview.playButton.performClick();
        Intent play = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        Uri uri = play.getData();
        // The authority is the package name plus ".fileprovider", and the "files" segment maps to
        // the app's files folder.
        assertEquals("content://com.pelratec.birthdaybannervideo.fileprovider/files/BannerKingBannerVideo2.mp4", uri.toString());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver returns exactly the file's bytes, so the URI really
        // resolves to the made video.
        try (java.io.InputStream in = preview.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
        }

        preview.shareButton.performClick();
        // The started intent carries the SEND intent under EXTRA_INTENT, the way
        // Intent.createChooser wraps one.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.homeButton.performClick();
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void unreadableVideoGivesNoThumbnailOrActions() throws Exception {
        File video = new File(dir, "BannerKingBannerVideo.mp4");
        // Plain text bytes give a file that exists but cannot be decoded as video.
        Files.write(video.toPath(), "not a video".getBytes());
        PreviewActivity preview = open(video, 0);
        await(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(preview.thumbnail.getDrawable());
        assertEquals(View.GONE, preview.actionLayout.getVisibility());
        assertEquals(View.GONE, preview.playLayout.getVisibility());
    }
}
