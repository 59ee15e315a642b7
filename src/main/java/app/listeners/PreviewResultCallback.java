/*
 * Handles the end of the FFmpeg run that the preview screen waits on. On success it decodes the
 * image at thumbnailPath into the thumbnail view and swaps the progress and status layouts for the
 * play, action and success layouts. A cancel is only logged, and any other code shows a toast.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.ffmpeg.FFmpegCallback;

import com.pelratec.birthdaybannervideo.Activity.PreviewActivity;

public class PreviewResultCallback implements FFmpegCallback {

    public final PreviewActivity activity;

    public PreviewResultCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    // returnCode 0 means success, 255 means the run was cancelled
    @Override
    public void onResult(long executionId, int returnCode) {
        if (returnCode == 0) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded. In that case
            // the view is left without an image while the success layouts still appear.
            Bitmap myBitmap = BitmapFactory.decodeFile(activity.thumbnailPath);
            activity.thumbnail.setImageBitmap(myBitmap);
            activity.playLayout.setVisibility(View.VISIBLE);
            activity.actionLayout.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            activity.fullStatusLayout.setVisibility(View.GONE);
            activity.successStatusLayout.setVisibility(View.VISIBLE);
        } else if (returnCode == 255) {
            Log.e("jdoe", "cancel");
        } else {
            Toast.makeText(activity,
                    "failed",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
