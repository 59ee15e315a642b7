package app.listeners;

import android.content.Intent;
import android.media.MediaPlayer;

import com.pelratec.birthdaybannervideo.Activity.MainActivity;
import com.pelratec.birthdaybannervideo.Activity.SplashActivity;

public class SplashErrorListener implements MediaPlayer.OnErrorListener {

    public final SplashActivity activity;

    public SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Nothing waits on this thread, so the code below runs at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Set just before the check, so the main screen always starts on a playback error.
        activity.loaded = true;

        if (activity.loaded) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
        // Returning true tells the player the error was handled, so it does not also call the
        // completion listener and the main screen opens once.
        return true;
    }
}
