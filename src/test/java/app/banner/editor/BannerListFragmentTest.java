/*
 * Robolectric checks of the wizard's third step, the template list. openStepThree builds the
 * activity, fills the state that step two leaves (one top image and a step index of 2) and calls
 * onCropSuccess to move to step 3. chooseTemplate lays out the RecyclerView so its rows exist,
 * then clicks one. The tests cover three cases: the ten-second list for banner type 2, where Next
 * copies the chosen raw clip to app storage and opens step four; the refusal when no template is
 * chosen; and banner type 1, where Next ends the wizard by starting CreateVideoActivity.
 */
package app.banner.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.state.BannerState;

import com.pelratec.birthdaybannervideo.Activity.AddDetailsActivity;
import com.pelratec.birthdaybannervideo.Activity.CreateVideoActivity;
import com.pelratec.birthdaybannervideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BannerListFragmentTest {

    // Opens the wizard and moves it from step 2 to step 3 the way a finished audio crop does.
    private AddDetailsActivity openStepThree(int bannerType, boolean tenSecond) {
        BannerState.bannerType = bannerType;
        BannerState.isRestored = false;
        BannerState.isResumed = false;
        AddDetailsActivity activity = Robolectric.buildActivity(AddDetailsActivity.class).setup().get();
        // Set after setup, so it counts for the template list that the step change below builds.
        BannerState.isTenSecond = tenSecond;
        BannerState.topBitmapOne = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // onCropSuccess is expected to take the wizard from this index to 3, as the assertion
        // after it checks.
        BannerState.stepIndex = 2;
        activity.onCropSuccess("/tmp/cropped.mp3");
        // Runs the fragment change queued by the callback, so the step-three views exist when the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, BannerState.stepIndex);
        return activity;
    }

    private void chooseTemplate(AddDetailsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.banner_list);
        // A RecyclerView creates view holders only during layout; without this measure and layout,
        // findViewHolderForAdapterPosition returns null. The 2000 px height is tall enough that
        // rows up to position 4 are laid out rather than left off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void choosingTemplateThenNextCopiesItsClip() throws Exception {
        AddDetailsActivity activity = openStepThree(2, true);
        RecyclerView list = activity.findViewById(R.id.banner_list);
        // Ten-second mode shows the two extra templates first.
        assertEquals(8, list.getAdapter().getItemCount());
        chooseTemplate(activity, 4);
        assertEquals(R.raw.bbonevideoone, BannerState.templateVideoId);
        assertEquals(R.drawable.bbonethumbone, BannerState.templateImageId);

        activity.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next writes the clip into getFilesDir as videoone.mp4, byte for byte equal to the raw
        // resource, and stores that path in BannerState.
        File copy = new File(activity.getFilesDir(), "videoone.mp4");
        try (InputStream in = activity.getResources().openRawResource(R.raw.bbonevideoone)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertEquals(copy.getAbsolutePath(), BannerState.templateVideoPath);
        assertEquals(4, BannerState.stepIndex);
        // Step four replaces the step-three fragment in the activity's container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerLayout) instanceof DetailFourFragment);
    }

    @Test
    public void nextWithoutTemplateStaysOnStepThree() {
        AddDetailsActivity activity = openStepThree(2, true);
        activity.findViewById(R.id.next).performClick();
        assertEquals("Please Select Video File", ShadowToast.getTextOfLatestToast());
        assertEquals(3, BannerState.stepIndex);
    }

    @Test
    public void bannerTypeOneFinishesAtStepThree() {
        AddDetailsActivity activity = openStepThree(1, false);
        RecyclerView list = activity.findViewById(R.id.banner_list);
        // Type 1 without ten-second mode lists six templates, against eight in the ten-second
        // type-2 list above.
        assertEquals(6, list.getAdapter().getItemCount());
        chooseTemplate(activity, 0);
        assertEquals(R.raw.bbonevideonine, BannerState.templateVideoId);
        activity.findViewById(R.id.next).performClick();
        // For type 1, step three is the last step, so Next starts the render screen and finishes
        // the wizard.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateVideoActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
