package com.downloader;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Stand-in for PRDownloader's request: one download of a URL to a file, over OkHttp. */
public class DownloadRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * Returns this same request; in PRDownloader, download gives a DownloadRequestBuilder whose
     * build makes the request, which also takes progress, pause, cancel and start-or-resume
     * listeners this stub lacks.
     */
    public DownloadRequest build() {
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(OnDownloadListener listener) {
        // The id only numbers requests here; nothing in this stub pauses, resumes or cancels by
        // it.
        int id = NEXT_ID.getAndIncrement();
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            answer(listener, new Error(e.getMessage()));
            return id;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                answer(listener, new Error(e.toString()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        answer(listener, new Error("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    File dir = new File(dirPath);
                    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
                    File part = new File(dir, fileName + ".part");
                    try (InputStream in = body.byteStream()) {
                        Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    Files.move(part.toPath(), new File(dir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    answer(listener, null);
                } catch (IOException e) {
                    answer(listener, new Error(e.toString()));
                }
            }
        });
        return id;
    }

    private static void answer(OnDownloadListener listener, Error error) {
        if (listener == null) return;
        MAIN.post(() -> {
            if (error == null) listener.onDownloadComplete();
            else listener.onError(error);
        });
    }
}
