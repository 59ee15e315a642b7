/*
 * Exercises the home screen's buttons under Robolectric. BannerState is static state shared with
 * the app, so setUp clears its watermark fields before building the screen. The tests check which
 * activity each button starts and what the two create buttons write into BannerState. They also
 * check that no network, or a disconnected one, gives a toast and opens nothing, that the first
 * navigating click copies both watermark drawables into the files folder once, and that the video
 * demo screen opens the YouTube app link or, failing that, the web link.
 */
package com.pelratec.birthdaybannervideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import app.state.BannerState;

import com.pelratec.birthdaybannervideo.Activity.AddDetailsActivity;
import com.pelratec.birthdaybannervideo.Activity.GuidelinesActivity;
import com.pelratec.birthdaybannervideo.Activity.MainActivity;
import com.pelratec.birthdaybannervideo.Activity.MyCreativesActivity;
import com.pelratec.birthdaybannervideo.Activity.MyGalleryActivity;
import com.pelratec.birthdaybannervideo.Activity.VideoDemoActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity home;

    @Before
    public void setUp() {
        // These static fields keep whatever an earlier test set, so they are put back to the
        // uncopied state before each screen is built.
        BannerState.isWatermarkCopied = false;
        BannerState.watermarkVerticalPath = null;
        BannerState.watermarkHorizontalPath = null;
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the class name of the activity the click started; throws NullPointerException if the
     * click started nothing.
     */
    private String open(View view) {
        view.performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // Non-default values are preset so the test shows that createVideoButton resets stepIndex
        // to 1 and isRestored to false.
        BannerState.stepIndex = 4;
        BannerState.isRestored = true;
        assertEquals(AddDetailsActivity.class.getName(), open(home.createVideoButton));
        // createVideoButton sets bannerType 2, and bannerToVideoButton below sets 1.
        assertEquals(2, BannerState.bannerType);
        assertEquals(1, BannerState.stepIndex);
        assertFalse(BannerState.isRestored);
        assertEquals(AddDetailsActivity.class.getName(), open(home.bannerToVideoButton));
        assertEquals(1, BannerState.bannerType);
        assertEquals(MyCreativesActivity.class.getName(), open(home.textStylesButton));
        assertEquals(MyGalleryActivity.class.getName(), open(home.myGalleryButton));
        assertEquals(VideoDemoActivity.class.getName(), open(home.videoDemoText));
        assertEquals(GuidelinesActivity.class.getName(), open(home.tipsText));
    }

    @Test
    public void noNetworkShowsToastAndOpensNothing() {
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        // A null active network counts as offline; the second case below is a WiFi network that
        // exists but is in the DISCONNECTED state, which must also count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.createVideoButton.performClick();
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ShadowToast.reset();
        home.myGalleryButton.performClick();
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
        // Neither blocked click started an activity, and the watermark path is still null, so the
        // network check comes before the watermark copy.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(BannerState.watermarkVerticalPath);
    }

    @Test
    public void watermarksAreCopiedOnce() throws Exception {
        // The first navigating click copies both drawables into the files folder byte for byte and
        // records their absolute paths in BannerState.
        home.myGalleryButton.performClick();
        File v = new File(home.getFilesDir(), "watermarkv.png");
        File h = new File(home.getFilesDir(), "watermarkh.png");
        assertEquals(v.getAbsolutePath(), BannerState.watermarkVerticalPath);
        assertEquals(h.getAbsolutePath(), BannerState.watermarkHorizontalPath);
        assertArrayEquals(home.getResources().openRawResource(R.drawable.watermarkv).readAllBytes(), Files.readAllBytes(v.toPath()));
        assertArrayEquals(home.getResources().openRawResource(R.drawable.watermarkh).readAllBytes(), Files.readAllBytes(h.toPath()));
        assertTrue(BannerState.isWatermarkCopied);

        // With isWatermarkCopied already true, a later navigating click does not write the deleted
        // file again.
        v.delete();
        home.textStylesButton.performClick();
        assertFalse(v.exists());
    }

    @Test
    public void videoDemoOpensYouTubeElseBrowser() {
        // Setup alone makes the demo screen start the vnd.youtube intent and finish; activity
        // checking is off, so the intent is recorded without a handler.
        VideoDemoActivity demo = Robolectric.buildActivity(VideoDemoActivity.class).setup().get();
        assertEquals(Uri.parse("vnd.youtube:bJ7i_nJKFzA"), shadowOf(demo).getNextStartedActivity().getData());
        assertTrue(demo.isFinishing());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=bJ7i_nJKFzA"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Once activity checking is on and only the http link resolves, the app link cannot start,
        // and a fresh demo screen opens the web link instead.
        shadowOf(home.getApplication()).checkActivities(true);
        demo = Robolectric.buildActivity(VideoDemoActivity.class).setup().get();
        assertEquals(web.getData(), shadowOf(demo).getNextStartedActivity().getData());
    }
}
