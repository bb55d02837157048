package com.downloader;

/**
 * Stand-in for the PRDownloader library (not available here): download(url, dir, name).build()
 * .start(listener) fetches the URL over OkHttp into dir/name and answers on the main thread.
 */
public class PRDownloader {

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
