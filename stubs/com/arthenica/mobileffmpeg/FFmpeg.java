// Replacement for mobile-ffmpeg's FFmpeg class, which is not served here: it runs the very
// arguments the app builds with the machine's own `ffmpeg` program, on a background thread, and
// reports the program's exit code (0 success, 255 cancelled) to the callback on the main thread.
// While it runs, ffmpeg's "time=" progress reaches the callback set with
// Config.enableStatisticsCallback.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import app.ffmpeg.FFmpegCallback;
import app.ffmpeg.Statistics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final AtomicLong executionIds = new AtomicLong(3000);
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    public static long executeAsync(final String[] arguments, final FFmpegCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final int returnCode = execute(arguments, mainHandler);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(executionId, returnCode);
                    }
                });
            }
        }, "ffmpeg-" + executionId);
        thread.start();
        return executionId;
    }

    private static int execute(String[] arguments, Handler mainHandler) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        // The app's runs never read a console: answer no prompt instead of waiting for one.
        command.add("-nostdin");
        for (String argument : arguments) {
            command.add(argument);
        }
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            readProgress(process.getInputStream(), mainHandler);
            return process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    /** ffmpeg ends each progress line with a carriage return; both line ends are read. */
    private static void readProgress(InputStream output, Handler mainHandler) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = output.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            Matcher matcher = TIME.matcher(line);
            if (matcher.find()) {
                final app.ffmpeg.StatisticsCallback statisticsCallback = Config.statisticsCallback;
                String fraction = (matcher.group(4) + "00").substring(0, 3);
                final int time = ((Integer.parseInt(matcher.group(1)) * 60
                        + Integer.parseInt(matcher.group(2))) * 60
                        + Integer.parseInt(matcher.group(3))) * 1000 + Integer.parseInt(fraction);
                if (statisticsCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            statisticsCallback.onStatistics(new Statistics(time));
                        }
                    });
                }
            }
            line.setLength(0);
        }
    }
}
