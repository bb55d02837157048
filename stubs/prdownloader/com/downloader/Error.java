package com.downloader;

/** Stand-in for PRDownloader's error: why a download failed (HTTP answer, connection or file). */
public class Error {

    private final String message;

    Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
