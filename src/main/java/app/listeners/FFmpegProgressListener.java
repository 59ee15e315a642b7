package app.listeners;

import app.dialog.ProgressDialogFragment;
import app.ffmpeg.Statistics;
import app.ffmpeg.StatisticsCallback;
import app.state.BannerState;

import com.pelratec.birthdaybannervideo.Activity.CreateVideoActivity;

public class FFmpegProgressListener implements StatisticsCallback {

    public final CreateVideoActivity activity;

    public FFmpegProgressListener(CreateVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatistics(Statistics statistics) {
        // A scale of zero means unset, so the video's full length in ms (10 or 15 s) becomes
        // the scale.
        if (activity.scale == 0.0f) {
            activity.scale = BannerState.isTenSecond ? 10000 : 15000;
        }
        if (statistics.time < activity.scale) {
            // Percentage of scale reached, e.g. time 2500 with scale 10000 gives 25. Updates only
            // while time is below scale.
            int progress = (int) ((statistics.time / activity.scale) * 100);
            ProgressDialogFragment.progressBar.setProgress(progress);
            ProgressDialogFragment.progressText.setText(progress + "%");
        }
    }
}
