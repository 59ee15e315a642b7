/*
 * Leaves the splash screen once its MediaPlayer finishes playing. It sets the activity's loaded
 * flag, starts MainActivity and finishes the splash activity, so pressing back does not return to
 * it.
 */
package app.listeners;

import android.content.Intent;
import android.media.MediaPlayer;

import com.pelratec.birthdaybannervideo.Activity.MainActivity;
import com.pelratec.birthdaybannervideo.Activity.SplashActivity;

public class SplashCompletionListener implements MediaPlayer.OnCompletionListener {

    public final SplashActivity activity;

    public SplashCompletionListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.loaded = true;
        if (activity.loaded) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
