/*
 * Robolectric tests that the splash activity plays its bundled raw clip and then starts the main
 * activity exactly once and finishes itself. It does this both when the clip ends and when
 * playback fails. Each test builds the activity through setup() and then drives the listeners that
 * the activity registered on its VideoView, read back through ShadowVideoView.
 * assertHomeOpenedOnce drains the recorded start queue to prove that a single launch happened.
 */
package com.pelratec.birthdaybannervideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.pelratec.birthdaybannervideo.Activity.MainActivity;
import com.pelratec.birthdaybannervideo.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static void assertHomeOpenedOnce(SplashActivity splash) {
        ShadowActivity shadow = shadowOf(splash);
        // getNextStartedActivity removes the intent it returns, so the null on the next line
        // proves that no second launch was queued.
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertNull(shadow.getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void clipEndOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowVideoView video = shadowOf(splash.splashVideo);
        assertEquals("android.resource://com.pelratec.birthdaybannervideo/" + R.raw.splash, video.getVideoURIString());
        // START means the activity began playback on its own during setup, before any listener
        // fires.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Nothing may open before the clip ends.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The completion listener is invoked directly with a null player, which works only while
        // the listener ignores its player argument.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(splash.loaded);
        assertHomeOpenedOnce(splash);
    }

    @Test
    public void playbackErrorOpensHomeOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowVideoView video = shadowOf(splash.splashVideo);
        // A player that reports an unhandled error also calls its completion listener.
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(video.getOnCompletionListener());
        player.setOnErrorListener(video.getOnErrorListener());
        // Robolectric's error call runs the error listener and, if it returns false, the
        // completion listener too, so both paths reach the activity in one call.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertHomeOpenedOnce(splash);
    }
}
