// Replacement for mobile-ffmpeg's Config class (see FFmpeg in this folder): holds the statistics
// callback that the replacement feeds from the machine's ffmpeg progress output.
package com.arthenica.mobileffmpeg;

import app.ffmpeg.StatisticsCallback;

public class Config {
    static StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

}
