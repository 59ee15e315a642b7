/*
 * Completion callback for a Task that yields a ConfigResult on the splash screen. Its onComplete
 * body is empty, so finishing the task has no effect on the activity.
 */
package app.listeners;

import com.pelratec.birthdaybannervideo.Activity.SplashActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.license.config.ConfigResult;

public class SplashCompleteListener implements OnCompleteListener<ConfigResult> {

    public final SplashActivity activity;

    public SplashCompleteListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<ConfigResult> task) {
    }
}
