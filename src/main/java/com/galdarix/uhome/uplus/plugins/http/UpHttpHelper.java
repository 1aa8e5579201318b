/*
 * Turns request text into OkHttp types with defaults: a blank method means POST, and a missing or
 * blank Content-Type means form URL encoding.
 */
package com.galdarix.uhome.uplus.plugins.http;

import com.galdarix.uhome.upbase.UpBaseHelper;

import java.util.Map;

import okhttp3.MediaType;

final class UpHttpHelper {

    public static UpRequestMethod getRequestMethod(String method) {
        // fromText matches exact upper-case text, so "get" or an unknown verb yields null.
        return UpBaseHelper.isBlank(method) ? UpRequestMethod.POST : UpRequestMethod.fromText(method);
    }

    public static MediaType getMediaType(Map<String, String> header) {
        // header must not be null; only the exact key "Content-Type" is checked.
        String contentType = header.get("Content-Type");
        return MediaType.parse(UpBaseHelper.isBlank(contentType) ? "application/x-www-form-urlencoded" : contentType);
    }

}
