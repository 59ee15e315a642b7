package app.ffmpeg;

/**
 * Called on the main thread when an FFmpeg run ends. returnCode 0 means success, 255 means the
 * run was cancelled, and any other value is a failure.
 */
public interface FFmpegCallback {
    void onResult(long executionId, int returnCode);
}
