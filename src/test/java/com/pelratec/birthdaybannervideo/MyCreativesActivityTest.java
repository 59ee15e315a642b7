/*
 * Tests the saved text-styles list. png writes a blank 40x20 PNG into the files folder, and list
 * and load build the screen and wait until its listing has filled allFilePaths. A style-named PNG
 * is listed while a watermark file alone leaves the empty-state text showing. Clicking an item
 * opens FullScreenActivity with the file's absolute path, the create button opens
 * TextEditorActivity, and after a pause and resume the list reflects files that were added or
 * deleted.
 */
package com.pelratec.birthdaybannervideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.pelratec.birthdaybannervideo.Activity.FullScreenActivity;
import com.pelratec.birthdaybannervideo.Activity.MyCreativesActivity;
import com.pelratec.birthdaybannervideo.Activity.TextEditorActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyCreativesActivityTest {

    /**
     * Shared with FullScreenActivityTest; a file of the same name is overwritten.
     */
    static File png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static MyCreativesActivity list() throws Exception {
        return load(Robolectric.buildActivity(MyCreativesActivity.class).setup().get());
    }

    // Waits for the listing that the latest resume started.
    static MyCreativesActivity load(MyCreativesActivity list) throws Exception {
        // Polls up to 200 times with 25 ms sleeps, about 5 s in all, until allFilePaths is set.
        // Sleeping gives the listing work real time, and each idle runs what it has posted back to
        // the main thread.
        for (int i = 0; i < 200 && list.allFilePaths == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more sleep and idle, so work posted after allFilePaths is set has a chance to run
        // before the caller asserts.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void listsSavedStylesOpensOneAndCreatesNew() throws Exception {
        File style = png("20240101_12000042creative.png");
        png("watermarkh.png");
        MyCreativesActivity list = list();

        assertEquals("My Text Styles", list.getSupportActionBar().getTitle());
        assertEquals(1, list.creativeList.getAdapter().getItemCount());
        // The RecyclerView creates no child rows until it is measured and laid out, so a 480x800
        // pass is forced before getChildAt(0).
        list.creativeList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.creativeList.layout(0, 0, 480, 800);
        list.creativeList.getChildAt(0).findViewById(R.id.creativeimage).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(style.getAbsolutePath(), open.getStringExtra("path"));

        list.createButton.performClick();
        assertEquals(TextEditorActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyOtherFilesShowsNoStylesUntilOneIsSaved() throws Exception {
        png("watermarkv.png");
        ActivityController<MyCreativesActivity> controller = Robolectric.buildActivity(MyCreativesActivity.class).setup();
        MyCreativesActivity list = load(controller.get());
        assertEquals(View.VISIBLE, list.noCreativesText.getVisibility());
        assertEquals(View.GONE, list.creativeList.getVisibility());

        png("20240101_12000042creative.png");
        // Each round clears allFilePaths first, so load waits for a fresh listing started by that
        // resume and does not return at once on the old value.
        for (int i = 0; i < 2; i++) {
            list.allFilePaths = null;
            load(controller.pause().resume().get());
        }
        assertEquals(1, list.creativeList.getAdapter().getItemCount());
        assertEquals(View.GONE, list.noCreativesText.getVisibility());
        assertEquals(View.VISIBLE, list.creativeList.getVisibility());
        // After these two resumes with a style present, the list is expected to carry exactly two
        // item decorations.
        assertEquals(2, list.creativeList.getItemDecorationCount());
    }

    @Test
    public void deletingTheLastStyleShowsNoStyles() throws Exception {
        File style = png("20240101_12000042creative.png");
        ActivityController<MyCreativesActivity> controller = Robolectric.buildActivity(MyCreativesActivity.class).setup();
        MyCreativesActivity list = load(controller.get());
        assertEquals(View.VISIBLE, list.creativeList.getVisibility());

        assertTrue(style.delete());
        // allFilePaths is not cleared here, so load's polling loop exits at once and only its
        // fixed 50 ms wait lets the new listing be applied.
        load(controller.pause().resume().get());
        assertEquals(View.VISIBLE, list.noCreativesText.getVisibility());
        assertEquals(View.GONE, list.creativeList.getVisibility());
    }
}
