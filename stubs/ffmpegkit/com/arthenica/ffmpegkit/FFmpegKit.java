package com.arthenica.ffmpegkit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the FFmpegKit library (not available here): runs Debian's ffmpeg (/usr/bin/ffmpeg)
 * as a process with the same arguments, on a background thread, and hands the finished session
 * (exit code and console output) to the callback. cancel(sessionId) kills the process.
 */
public class FFmpegKit {

    static final String FFMPEG = "/usr/bin/ffmpeg";

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, FFmpegSession> RUNNING = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback callback) {
        return executeWithArgumentsAsync(FFmpegKitConfig.parseArguments(command), callback);
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback callback) {
        FFmpegSession session = new FFmpegSession(NEXT_ID.getAndIncrement());
        RUNNING.put(session.getSessionId(), session);
        EXECUTOR.execute(() -> {
            run(session, arguments);
            RUNNING.remove(session.getSessionId());
            if (callback != null) callback.apply(session);
        });
        return session;
    }

    /** Stops the session's ffmpeg process; the session then ends with ReturnCode.CANCEL. */
    public static void cancel(long sessionId) {
        FFmpegSession session = RUNNING.get(sessionId);
        if (session != null) session.cancel();
    }

    private static void run(FFmpegSession session, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(FFMPEG);
        // never wait for a keyboard answer (e.g. "overwrite?") as an app library can't get one
        command.add("-nostdin");
        for (String argument : arguments) command.add(argument);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            if (!session.started(process)) {
                session.finish(ReturnCode.CANCEL, "");
                return;
            }
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) output.write(buffer, 0, n);
            }
            int exit = process.waitFor();
            session.finish(session.isCancelled() ? ReturnCode.CANCEL : exit, output.toString());
        } catch (IOException e) {
            session.finish(1, output + String.valueOf(e.getMessage()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            session.finish(ReturnCode.CANCEL, output.toString());
        }
    }
}
