package app.ffmpeg;

/**
 * Receives the progress of a running FFmpeg command.
 */
public interface StatisticsCallback {
    void onStatistics(Statistics statistics);
}
