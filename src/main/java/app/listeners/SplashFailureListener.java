/*
 * Failure callback for a task started by the splash screen. Its onFailure body is empty, so the
 * exception is dropped and the splash activity is left unchanged.
 */
package app.listeners;

import com.pelratec.birthdaybannervideo.Activity.SplashActivity;

import com.google.android.gms.tasks.OnFailureListener;

public class SplashFailureListener implements OnFailureListener {

    public final SplashActivity activity;

    public SplashFailureListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
    }
}
