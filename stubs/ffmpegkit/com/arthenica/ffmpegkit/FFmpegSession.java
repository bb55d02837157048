package com.arthenica.ffmpegkit;

/** Stand-in for FFmpegKit's session: one ffmpeg run, its id, exit code and console output. */
public class FFmpegSession {

    private final long sessionId;
    private Process process;
    private boolean cancelled;
    private volatile ReturnCode returnCode;
    private volatile String output = "";

    FFmpegSession(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** The exit code, null while ffmpeg is still running. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getOutput() {
        return output;
    }

    synchronized boolean started(Process process) {
        this.process = process;
        if (cancelled) process.destroyForcibly();
        return !cancelled;
    }

    synchronized void cancel() {
        cancelled = true;
        if (process != null) process.destroyForcibly();
    }

    synchronized boolean isCancelled() {
        return cancelled;
    }

    void finish(int code, String output) {
        this.output = output;
        this.returnCode = new ReturnCode(code);
    }
}
