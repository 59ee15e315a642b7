package app.ffmpeg;

/**
 * One progress sample of a running FFmpeg command.
 */
public class Statistics {
    // Position reached in the output, in milliseconds
    public final int time;

    public Statistics(int time) {
        this.time = time;
    }
}
