/*
 * Extracts the single-quoted src values of img tags with a regex. On a new thread it downloads
 * each one missing from a process-wide bitmap cache. It then runs Html.fromHtml on the main thread
 * with an ImageGetter that serves bitmaps from that cache, and hands the result to the listener.
 * Nothing in this class removes cache entries, so an image fetched once is reused by every later
 * message.
 */
package com.pelvador.sale.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns chat HTML with emoji images (&lt;img src=...&gt;) into styled text: the images are
 * fetched once, kept for later messages, and the text is handed over when all are there (an image
 * that cannot be fetched is left out).
 */
public class URLImageParserCache {
    /**
     * Only single-quoted src attributes match; double-quoted ones are never fetched, so the
     * ImageGetter finds no bitmap for them.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*src='([^']+)'");
    /**
     * Shared by all instances and threads. Parsers running at the same time may both fetch a src
     * that is not yet cached; the later put replaces the earlier one.
     */
    private static final Map<String, Bitmap> CACHE = new ConcurrentHashMap<>();

    public interface CacheImageInterface {
        void imageCacheComplete(CharSequence span);
    }

    private final String html;

    public URLImageParserCache(String html) {
        this.html = html;
    }

    /**
     * Plain substring tests; a null html gives false.
     */
    public boolean isContainsTag() {
        return html != null && html.contains("<img");
    }

    public boolean isContainsSpanTag() {
        return html != null && html.contains("<span");
    }

    public void setCacheImageCompleteListener(CacheImageInterface listener) {
        List<String> sources = new ArrayList<>();
        // Sources are collected on the calling thread before the background thread starts.
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            sources.add(matcher.group(1));
        }
        new Thread(() -> {
            for (String src : sources) {
                // Cached sources skip the network. A failed fetch returns null and is not stored,
                // so the next parse retries it.
                if (!CACHE.containsKey(src)) {
                    Bitmap bitmap = fetch(src);
                    if (bitmap != null) {
                        CACHE.put(src, bitmap);
                    }
                }
            }
            // Html.fromHtml and the listener run on the main looper so the span can go straight to
            // a view. The listener is called even when every fetch failed.
            new Handler(Looper.getMainLooper()).post(() -> listener.imageCacheComplete(Html.fromHtml(html, source -> {
                Bitmap bitmap = CACHE.get(source);
                if (bitmap == null) {
                    return null;
                }
                Drawable drawable = new BitmapDrawable(null, bitmap);
                // Html sizes the image span from the drawable bounds, so the image keeps the
                // bitmap's pixel size.
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                return drawable;
            }, null)));
        }).start();
    }

    /**
     * Returns null on a status other than 200, on a body that cannot be decoded, or on any
     * exception. Connect and each read are limited to 5 s.
     */
    private static Bitmap fetch(String src) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
