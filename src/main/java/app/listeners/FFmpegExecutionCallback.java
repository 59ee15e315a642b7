/*
 * Handles the end of an FFmpeg run started from the create-video screen. Every outcome first tries
 * to dismiss the progress dialog. On success it shows the interstitial ad if one is loaded, and
 * otherwise opens the preview directly. A cancelled run stops there, and any other return code
 * shows an error toast, logs the code and finishes the activity.
 */
package app.listeners;

import android.util.Log;
import android.widget.Toast;

import app.ffmpeg.FFmpegCallback;

import com.pelratec.birthdaybannervideo.Activity.CreateVideoActivity;

public class FFmpegExecutionCallback implements FFmpegCallback {

    public final CreateVideoActivity activity;

    public FFmpegExecutionCallback(CreateVideoActivity activity) {
        this.activity = activity;
    }

    // returnCode 0 means success, 255 means the run was cancelled
    @Override
    public void onResult(long executionId, int returnCode) {
        if (returnCode == 0) {
            // Dismissal is wrapped so that a failure there is only printed and does not block the
            // ad or preview step that follows.
            try {
                if (activity.progressFragment != null) {
                    activity.progressFragment.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the ad is shown, launchPreview is not called from this callback.
            if (CreateVideoActivity.interstitialAd.isLoaded()) {
                CreateVideoActivity.interstitialAd.show();
            } else {
                activity.launchPreview();
            }
        } else if (returnCode == 255) {
            try {
                if (activity.progressFragment != null) {
                    activity.progressFragment.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (activity.progressFragment != null) {
                    activity.progressFragment.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(activity,
                    "Error occcured! Please try again",
                    Toast.LENGTH_SHORT).show();
            Log.i("mobile-ffmpeg",
                    String.format(
                            "Async command execution failed with returnCode=%d.",
                            returnCode));
            activity.finish();
        }
    }
}
