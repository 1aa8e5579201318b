/*
 * Shared header names, the JSON media type, the UTF-8 charset and a year-to-second timestamp
 * format with US locale. Interface fields are implicitly public, static and final, so one
 * SimpleDateFormat instance serves all users.
 */
package com.galdarix.uhome.upcloud;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.MediaType;

public interface UpCloudConstants {

    String EMPTY_STRING = "";

    String HEADER_CLIENT_ID = "clientId";
    String HEADER_APP_VERSION = "appVersion";
    String HEADER_APP_ID = "appId";
    String HEADER_APP_KEY = "appKey";
    String HEADER_CONTENT_TYPE = "Content-Type";
    String HEADER_TIMESTAMP = "timestamp";
    String HEADER_SEQUENCE_ID = "sequenceId";
    String HEADER_SIGNATURE = "sign";
    String HEADER_ACCESS_TOKEN = "accessToken";

    String MIME_JSON = "application/json";

    String EXTRA_CODE_UNKNOWN = "999999";

    Charset UTF_8 = Charset.forName("UTF-8");
    MediaType CONTENT_TYPE_JSON = MediaType.get(MIME_JSON);
    SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
}
