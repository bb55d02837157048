package com.arthenica.ffmpegkit;

/** Stand-in for FFmpegKit's completion callback, called on the session's thread when ffmpeg ends. */
public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
