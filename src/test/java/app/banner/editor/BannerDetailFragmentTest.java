/*
 * Robolectric checks of the first wizard step for banner type 1. Each test builds a fresh
 * AddDetailsActivity and drives the step's image views by clicks. One test follows a background
 * pick from the gallery intent, through the delivered result, to the preview view and the shared
 * banner state. The other checks that the second top image is refused while the first is missing.
 */
package app.banner.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.state.BannerState;
import com.pelratec.birthdaybannervideo.Activity.AddDetailsActivity;
import com.pelratec.birthdaybannervideo.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BannerDetailFragmentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AddDetailsActivity activity;

    @Before
    public void open() {
        // BannerState fields are static and keep their values between tests, so they are set here
        // before setup gives each test the same start.
        BannerState.isRestored = false;
        BannerState.bannerType = 1;
        activity = Robolectric.buildActivity(AddDetailsActivity.class).setup().get();
    }

    @Test
    public void backgroundIsPickedThroughTheGallery() throws Exception {
        File png = tmp.newFile("bg.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 40x40 PNG gives the returned Uri a file to point at, although the bitmap the
            // screen ends up with comes from the shadow noted below.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.previewbg).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Only the low 16 bits are compared, because they hold the request code the fragment asked
        // for; the activity may use the upper bits to route the result back to the fragment.
        assertEquals(2, picker.requestCode & 0xffff);
        // Answers that same pick intent as if the gallery returned the PNG's file Uri.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Runs anything the result handler posted to the main looper before the checks read the
        // views.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric's MediaStore shadow hands back a blank 100x100 bitmap for any Uri.
        ImageView bg = activity.findViewById(R.id.previewbg);
        // assertSame shows that the preview displays the very bitmap object stored in BannerState,
        // not a copy.
        assertSame(BannerState.bannerBitmap, ((BitmapDrawable) bg.getDrawable()).getBitmap());
        assertEquals("Horizontal Video", ((TextView) activity.findViewById(R.id.orientation)).getText().toString());
    }

    @Test
    public void secondTopImageWaitsForTheFirst() {
        activity.findViewById(R.id.previewtwo).performClick();
        // The refusal is only a toast: no activity is started, so no picker opens.
        assertEquals("Please Add First Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
