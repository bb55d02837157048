/*
 * Downloads a page with OkHttp on a background thread and hands the title and image of its
 * shared-link card to the listener, scanning the HTML with regular expressions rather than an HTML
 * parser. getPreview starts the request. The response callback reads the body and calls parse.
 * Each listener call, for data or for an error, is posted to the main thread through one Handler.
 */
package com.lanmedor.ui.custommodules.richlinkpreview;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a web page and reads the title and preview image of its shared-link card: og:title
 * (else the page title) and og:image (else twitter:image), the image resolved against the page.
 */
public class RichPreview {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Matches each whole meta tag in any letter case; its attributes are read from the match
     * afterwards.
     */
    private static final Pattern META_TAG = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Lazy and DOTALL, so it takes the first title even when the title spans lines, and it stops
     * at the first closing tag.
     */
    private static final Pattern TITLE_TAG = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Only quoted values match, so a tag written as content=value without quotes yields no content
     * and is skipped.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([a-zA-Z:-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

    private final ResponseListener responseListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RichPreview(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void getPreview(String url) {
        // HttpUrl.parse returns null for anything that is not an http or https address; that error
        // still goes through the Handler, so the listener is never called from inside getPreview.
        final HttpUrl pageUrl = HttpUrl.parse(url);
        if (pageUrl == null) {
            deliverError(new IllegalArgumentException("Not a web address: " + url));
            return;
        }
        Request request = new Request.Builder().url(pageUrl).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                deliverError(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // try-with-resources closes the body on every path, including the error returns.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        deliverError(new IOException("HTTP " + response.code() + " for " + url));
                        return;
                    }
                    // The URL of the final request, after any redirects, is the base for relative
                    // image links; originalUrl keeps the address the caller passed.
                    MetaData metaData = parse(body.string(), response.request().url());
                    metaData.setOriginalUrl(url);
                    mainHandler.post(() -> responseListener.onData(metaData));
                } catch (IOException e) {
                    deliverError(e);
                }
            }
        });
    }

    static MetaData parse(String html, HttpUrl pageUrl) {
        MetaData metaData = new MetaData();
        String ogTitle = null;
        String ogImage = null;
        String twitterImage = null;
        Matcher tags = META_TAG.matcher(html);
        while (tags.find()) {
            String key = null;
            String content = null;
            Matcher attributes = ATTRIBUTE.matcher(tags.group());
            while (attributes.find()) {
                // Attribute names are compared in lower case; a tag with both property and name
                // keeps the later one as its key.
                String name = attributes.group(1).toLowerCase();
                String value = attributes.group(2);
                // Drops the enclosing quote marks, which group 2 includes.
                value = value.substring(1, value.length() - 1);
                if (name.equals("property") || name.equals("name")) {
                    key = value.toLowerCase();
                } else if (name.equals("content")) {
                    content = value;
                }
            }
            if (key == null || content == null) {
                continue;
            }
            // The first tag for each key wins and later duplicates are ignored; og:image is still
            // preferred over twitter:image whichever comes first.
            if (key.equals("og:title") && ogTitle == null) {
                ogTitle = content;
            } else if (key.equals("og:image") && ogImage == null) {
                ogImage = content;
            } else if (key.equals("twitter:image") && twitterImage == null) {
                twitterImage = content;
            }
        }
        if (ogTitle == null) {
            Matcher title = TITLE_TAG.matcher(html);
            if (title.find()) {
                ogTitle = title.group(1);
            }
        }
        if (ogTitle != null) {
            // fromHtml decodes entities such as &amp; and strips tags, so the title is plain text.
            metaData.setTitle(Html.fromHtml(ogTitle.trim(), Html.FROM_HTML_MODE_LEGACY).toString());
        }
        String image = ogImage != null ? ogImage : twitterImage;
        if (image != null) {
            // A relative value such as /img/a.png becomes that path on the page's host; if resolve
            // cannot build an http(s) URL it returns null and imageurl stays empty.
            HttpUrl imageUrl = pageUrl.resolve(Html.fromHtml(image.trim(), Html.FROM_HTML_MODE_LEGACY).toString());
            if (imageUrl != null) {
                metaData.setImageurl(imageUrl.toString());
            }
        }
        return metaData;
    }

    private void deliverError(Exception e) {
        mainHandler.post(() -> responseListener.onError(e));
    }
}
