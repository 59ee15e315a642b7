/*
 * Drives the full-screen viewer of a saved text-style image under Robolectric. Before each test it
 * empties FileProvider's static root cache, writes a fresh PNG through
 * MyCreativesActivityTest.png, and starts the viewer with that file's absolute path as the "path"
 * extra. The helper answer opens the delete dialog, checks its title, presses one button, and
 * drains the main looper so the button's work has run before assertions. The tests cover keeping
 * or deleting the file, the list screen's one-time toast after a delete, and dragging and
 * pinch-zooming the image.
 */
package com.pelratec.birthdaybannervideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.pelratec.birthdaybannervideo.Activity.FullScreenActivity;
import com.pelratec.birthdaybannervideo.Activity.MyCreativesActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {

    /**
     * The PNG the viewer shows; the delete tests check whether it still exists after the dialog is
     * answered.
     */
    private File style;
    private FullScreenActivity screen;

    @Before
    public void open() throws Exception {
        // FileProvider caches its roots statically: drop the previous test's files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // MyCreativesActivityTest uses this same file name as a style that its list shows.
        style = MyCreativesActivityTest.png("20240101_12000042creative.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("path", style.getAbsolutePath());
        // setup() runs create, start and resume, so the views exist and can be clicked straight
        // away.
        screen = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
    }

    private void answer(int button) {
        screen.findViewById(R.id.delete).performClick();
        // The cast needs the newest dialog to be an AppCompat AlertDialog; a ClassCastException
        // here means the delete click showed something else.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Delete Banner?", title.getText().toString());
        dialog.getButton(button).performClick();
        // Anything the button click posted to the main thread runs here, so the file and finishing
        // state are settled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteYesRemovesFileAndListSaysDeleted() throws Exception {
        // The list screen is created and then paused before the delete, so only its next resume
        // can report the deletion.
        ActivityController<MyCreativesActivity> list = Robolectric.buildActivity(MyCreativesActivity.class).setup();
        list.pause();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(style.exists());
        assertTrue(screen.isFinishing());

        // The first resume after the delete shows "Text style deleted"; after the toast record is
        // reset, a second pause and resume shows nothing, so each deletion is reported only once.
        list.resume();
        assertEquals("Text style deleted", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        list.pause().resume();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteNoKeepsFile() {
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(style.exists());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void showsImageDragsAndPinches() throws Exception {
        // Picasso batches its results on a delayed message: let the clock run.
        for (int i = 0; i < 100 && screen.imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(screen.imageView.getDrawable());
        float startX = screen.imageView.getX();
        // A one-finger drag from (100, 100) to (150, 130) must move the view right by 50 px,
        // within 0.5 px.
        screen.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        screen.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 130, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(startX + 50, screen.imageView.getX(), 0.5f);

        // Two pointers with ids 0 and 1; the second goes down at pointer index 1, which is encoded
        // in the action's pointer-index bits.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        screen.imageView.dispatchTouchEvent(pinch(ids, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150));
        // A spread from 150 to 195 px in 30 small moves scales by 195 / 150.
        for (int i = 1; i <= 30; i++) {
            screen.imageView.dispatchTouchEvent(pinch(ids, MotionEvent.ACTION_MOVE, 150 + 1.5f * i));
        }
        // Each of the 30 moves scales by a small ratio, so the tolerance of 0.01 absorbs rounding
        // across the chain of factors.
        assertEquals(1.3f, screen.imageView.getScaleX(), 0.01f);
    }

    /**
     * Builds a two-pointer event with both fingers at y 0, the first at x 50 and the second at 50
     * + spread, so the distance between fingers equals spread. Arguments after the coordinates are
     * meta state, button state, x and y precision 1, device, edge flags, source and flags, all 0.
     */
    private static MotionEvent pinch(MotionEvent.PointerProperties[] ids, int action, float spread) {
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 50;
        at[1].x = 50 + spread;
        return MotionEvent.obtain(0, 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
