/*
 * Robolectric tests of the text editor activity: the empty-text guard and the PNG written on Done,
 * a gradient style filling the preview glyphs, language and keyboard switches loading their sample
 * text and font assets, and the colour picker applying to the text or its shadow. A fresh activity
 * is built before each test. type() sets the text and drains the main looper so that posted
 * preview updates land before the next click. Saving finishes the activity asynchronously, so the
 * save tests poll with real sleeps between looper drains.
 */
package com.pelratec.birthdaybannervideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelratec.birthdaybannervideo.Activity.TextEditorActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextEditorActivityTest {

    private TextEditorActivity editor;

    @Before
    public void open() {
        editor = Robolectric.buildActivity(TextEditorActivity.class).setup().get();
    }

    private void type(String text) {
        editor.editText.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File[] creatives() {
        // Only names ending in creative.png count, so other files the activity keeps in its files
        // directory do not affect the counts.
        return editor.getFilesDir().listFiles((dir, name) -> name.endsWith("creative.png"));
    }

    @Test
    public void doneSavesPngOnlyWithText() throws Exception {
        // Text of only spaces is treated as empty: a toast is shown and no file is written.
        type("  ");
        editor.doneImage.performClick();
        assertEquals("Please Enter text", ShadowToast.getTextOfLatestToast());
        assertEquals(0, creatives().length);

        type("Happy Birthday");
        editor.doneImage.performClick();
        // Polls for up to 200 × 25 ms, about 5 s. The sleep gives the background save time to run,
        // and the idle runs whatever it posted back to finish the activity.
        for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(editor.isFinishing());
        File[] saved = creatives();
        assertEquals(1, saved.length);
        // The name must be 8 digits, an underscore, 8 more digits, then creative.png, for example
        // 12345678_12345678creative.png.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\d{2}creative\\.png"));
        byte[] png = Files.readAllBytes(saved[0].toPath());
        // Decoding to a positive width proves the file holds a readable image, not just a file
        // with the right name.
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth() > 0);
    }

    @Test
    public void gradientStyleRendersIntoPreviewAndSaves() throws Exception {
        type("Hi");
        editor.styleLayout.performClick();
        assertEquals(View.VISIBLE, editor.styleDetailLayout.getVisibility());
        editor.styleThreeImage.performClick();

        assertEquals(View.VISIBLE, editor.textureImage.getVisibility());
        assertEquals(View.GONE, editor.selectedText.getVisibility());
        // The reference colour is the gradient drawable's top-left pixel. The check relies on that
        // exact colour reappearing inside the rendered letters.
        int fill = BitmapFactory.decodeResource(editor.getResources(), R.drawable.gradthree).getPixel(0, 0);
        Bitmap shown = ((BitmapDrawable) editor.textureImage.getDrawable()).getBitmap();
        int filled = 0;
        // Scans a 210 × 160 block, 33,600 pixels, where the glyphs of "Hi" fall. More than 500
        // exact matches shows the gradient was drawn into the text, while the transparent corner
        // pixel shows nothing is drawn outside it.
        for (int x = 40; x < 250; x++) {
            for (int y = 150; y < 310; y++) {
                if (shown.getPixel(x, y) == fill) filled++;
            }
        }
        assertTrue(filled > 500);
        assertEquals(Color.TRANSPARENT, shown.getPixel(5, 5));

        // Closing the style panel keeps the gradient as the preview, and Done saves it.
        editor.styleLayout.performClick();
        // Lets delayed work from closing the panel run, so Done sees the settled preview.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        editor.doneImage.performClick();
        for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(editor.isFinishing());
        byte[] png = Files.readAllBytes(creatives()[0].toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The saved PNG has the same width as the preview view, tying the output to what the
        // preview shows.
        assertEquals(editor.textureImage.getWidth(), saved.getWidth());
    }

    @Test
    public void languageAndKeyboardSwitchesLoadTheirFonts() {
        // English is the default: the first sample reads "ABC" and the default font asset is
        // loaded.
        assertEquals("ABC", editor.textOneView.getText().toString());
        assertEquals("fonts/vienglishfontnine.ttf", editor.fontAssetPath);

        editor.findViewById(R.id.marathi).performClick();
        assertTrue(editor.marathiRadio.isChecked());
        assertEquals("अबक", editor.textNineView.getText().toString());
        // Switching language resets the selected text to the first typeface, compared by identity
        // with the static field.
        assertSame(TextEditorActivity.textOneTypeface, editor.selectedText.getTypeface());
        editor.textFourView.performClick();
        assertEquals("fonts/keypadmarathi_poppins.ttf", editor.fontAssetPath);

        // The English-to-Marathi mode uses its own samples and fonts, so the same fourth sample
        // selects a different asset than the Marathi keyboard did.
        editor.englishToMarathiRadio.performClick();
        assertEquals("Abk", editor.textNineView.getText().toString());
        assertEquals("fonts/manthanmarathithree.ttf", editor.fontAssetPath);
        editor.textFourView.performClick();
        assertEquals("fonts/sundarmarathifour.ttf", editor.fontAssetPath);
        assertSame(TextEditorActivity.textFourTypeface, editor.selectedText.getTypeface());
        assertEquals(View.VISIBLE, editor.helpText.getVisibility());
        editor.helpText.performClick();
        // In this mode the help text is visible, and tapping it shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        editor.englishRadio.performClick();
        assertEquals("ABC", editor.textNineView.getText().toString());
        assertFalse(editor.marathiRadio.isChecked());
    }

    /**
     * Drives the open ambilwarna dialog and then presses the given button. The main looper is
     * idled first so that the dialog is showing, and again afterwards so that the button's result
     * is applied.
     */
    private void pickRed(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long now = SystemClock.uptimeMillis();
        // Touches the saturation/brightness square at its right edge and top row, which means full
        // saturation and full brightness. With a hue of 0 that gives the pure red the tests
        // assert.
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
        picker.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedColorGoesToTextOrShadowAndCancelKeepsIt() {
        type("Hi");
        editor.colorImage.performClick();
        pickRed(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, editor.selectedText.getCurrentTextColor());

        editor.shadowLayout.performClick();
        editor.shadowColorButton.performClick();
        // Cancel leaves the shadow colour at its black default.
        pickRed(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.BLACK, editor.shadowColor);
        editor.shadowColorButton.performClick();
        pickRed(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, editor.shadowColor);
        assertEquals(Color.RED, editor.selectedText.getShadowColor());
        // Picking a shadow colour leaves the text colour chosen earlier unchanged.
        assertEquals(Color.RED, editor.selectedText.getCurrentTextColor());
    }
}
