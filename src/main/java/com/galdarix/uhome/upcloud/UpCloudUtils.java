/*
 * Holds static helpers used across the SDK. It classifies the active network, hex-encodes MD5 and
 * SHA-256 digests and raw bytes, and reads OkHttp request and response bodies as UTF-8 strings. It
 * also tests for blank text, builds the body-level logging interceptor used by HttpClientFactory,
 * and issues sequence IDs. The sequence counter is the only shared mutable state; the other
 * methods keep none.
 */
package com.galdarix.uhome.upcloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

public class UpCloudUtils {

    private static final List<Integer> twoGSubtypes = Arrays.asList(
            // 2g
            1,  // TelephonyManager.NETWORK_TYPE_GPRS
            4,  // TelephonyManager.NETWORK_TYPE_CDMA
            2,  // TelephonyManager.NETWORK_TYPE_EDGE
            7,  // TelephonyManager.NETWORK_TYPE_1xRTT
            11  // TelephonyManager.NETWORK_TYPE_IDEN
    );

    private static final AtomicInteger sequenceCounter = new AtomicInteger();

    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager == null) {
            return -1;
        }

        NetworkInfo nwInfo = cManager.getActiveNetworkInfo();
        if (nwInfo != null && nwInfo.isConnected()) {
            if (nwInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    && twoGSubtypes.contains(nwInfo.getSubtype())) {
                return 2;
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && nwInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GSM) {
                return 2;
            }
            return 1;// 3g wifi 4g
        } else {
            return 0;
        }
    }

    // 字符串MD5摘要的小写十六进制形式
    public static String md5Hex(String str) {
        // Any digest failure is caught and printed, leaving an empty or partial string.
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            byte[] bs = md.digest(str.getBytes(UpCloudConstants.UTF_8));

            for (byte b : bs) {
                // Masking removes sign extension: byte -1 becomes 255 and gives "ff", while byte 5
                // gives "5", which is padded to "05".
                int c = b & 255;
                String hex = Integer.toHexString(c);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    private static final String HEX_DIGITS = "0123456789abcdef";

    public static String toHexString(byte[] buff) {
        StringBuilder buffer = new StringBuilder();
        for (byte b : buff) {
            // Each byte becomes two characters, high nibble first: 0xAB gives index 10 then 11, so
            // "ab".
            buffer.append(HEX_DIGITS.charAt((b & 0xf0) >> 4));
            buffer.append(HEX_DIGITS.charAt(b & 0xf));
        }
        return buffer.toString();
    }


    public static String readRequestBody(Request request) throws IOException {
        RequestBody requestBody = request.body();
        // Returns null for a body-less request such as a GET.
        if (requestBody == null) {
            return null;
        }
        Buffer buffer = new Buffer();
        // The body is written into a fresh buffer.
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }

    public static String readResponseBody(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        // Cloning lets the string be read while the buffered bytes stay in the source for whoever
        // reads the body next.
        return buffer.clone().readString(UpCloudConstants.UTF_8);
    }

    public static String sha256Hex(String str) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] bs = md.digest(str.getBytes(UpCloudConstants.UTF_8));

            for (byte b : bs) {
                int c = b & 255;
                String hex = Integer.toHexString(c);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * True for null, empty, or text made only of characters that Character.isWhitespace accepts.
     */
    public static boolean isBlank(final CharSequence cs) {
        if (cs == null) {
            return true;
        }
        final int strLen = cs.length();
        if (strLen == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (Character.isWhitespace(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    public static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            // Messages are dropped until UpCloudLog is initialized, because logger() is null
            // before that.
            if (UpCloudLog.isInitialized()) {
                UpCloudLog.logger().debug(message);
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The accessToken header value is hidden in logged headers.
        httpLoggingInterceptor.redactHeader(UpCloudConstants.HEADER_ACCESS_TOKEN);
        return httpLoggingInterceptor;
    }

    public static String nextSequenceId(String applicationId) {
        int nextId = sequenceCounter.getAndIncrement();
        // After the counter hands out 999999 it holds 1000000 and is reset to 0, so IDs cycle
        // through six digits: "app" with 42 gives "app000042".
        sequenceCounter.compareAndSet(1000000, 0);
        return String.format(Locale.US, "%s%06d", applicationId, nextId);
    }
}
