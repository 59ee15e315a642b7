package app.listeners;

import app.dialog.ProgressDialogFragment;
import app.ffmpeg.Statistics;
import app.ffmpeg.StatisticsCallback;

import com.pelratec.birthdaybannervideo.Activity.CreateVideoActivity;

public class FFmpegProgressListener implements StatisticsCallback {

    public final CreateVideoActivity activity;

    public FFmpegProgressListener(CreateVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatistics(Statistics statistics) {
        // A scale of zero means unset, so the first sample's time becomes the scale.
        if (activity.scale == 0.0f) {
            activity.scale = Float.parseFloat(String.valueOf(statistics.time));
        }
        if (statistics.time < activity.scale) {
            // Percentage of scale reached, e.g. time 1500 with scale 6000 gives 25. Updates only
            // while time is below scale.
            int progress = (int) ((statistics.time / activity.scale) * 100);
            ProgressDialogFragment.progressBar.setProgress(progress);
            ProgressDialogFragment.progressText.setText(progress + "%");
        }
    }
}
