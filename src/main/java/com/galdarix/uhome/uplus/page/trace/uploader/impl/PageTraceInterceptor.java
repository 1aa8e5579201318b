/*
 * Rewrites each request before sending. It sets Content-Type and appId from the config, adds
 * sendTime as the current epoch milliseconds when absent, and adds a sign header. The sign value
 * is the lowercase hex MD5 of the body bytes followed by the UTF-8 bytes of the configured app
 * key.
 */
package com.galdarix.uhome.uplus.page.trace.uploader.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTraceUploaderConfig.Params;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 添加通用Header，以及签名
 */
public class PageTraceInterceptor implements Interceptor {

    private final PageTraceUploaderConfig config;

    public PageTraceInterceptor(PageTraceUploaderConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        return chain.proceed(appendCommonHeader(origin));
    }

    private Request appendCommonHeader(Request request) throws IOException {
        final String contentType = this.config.getConfig(Params.CONTENT_TYPE);
        final String appId = this.config.getConfig(Params.APP_ID);

        // header() replaces any existing value, so the configured Content-Type and appId always
        // override whatever the request carried.
        Request.Builder builder = request.newBuilder()
                .header("Content-Type", contentType)
                .header("appId" , appId);

        // A sendTime already set by the caller is kept, and only a blank or missing one is filled.
        if (UpBaseHelper.isBlank(request.header("sendTime"))) {
            builder.header("sendTime", Long.toString(System.currentTimeMillis()));
        }

        // The signature covers the body exactly as it is at this point in the chain. For example,
        // body bytes "ab" with app key "k" are hashed as the bytes "abk".
        String sign = generateSignature(getRequestBodyData(request), this.config.getConfig(Params.APP_KEY));
        builder.header("sign", sign);

        return builder.build();
    }

    private byte[] getRequestBodyData(Request request) throws IOException {
        RequestBody body = request.body();
        if (body == null) {
            return null;
        }

        Buffer buffer = new Buffer();
        body.writeTo(buffer);

        return buffer.readByteArray();
    }

    @SuppressWarnings("CharsetObjectCanBeUsed")
    private String generateSignature(byte[] requestData, String appKey) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // An empty or null body contributes nothing, so the digest then covers the key alone, or
        // an empty array if the key is blank too.
        if (requestData != null && requestData.length > 0) {
            output.write(requestData);
        }

        if (UpBaseHelper.isNotBlank(appKey)) {
            output.write(appKey.getBytes("utf-8"));
        }

        output.flush();

        return md5(output.toByteArray());
    }

    private String md5(byte[] bytes) {
        try {
            // JCA algorithm names are matched case-insensitively, so "md5" selects MD5. Any
            // exception is logged and the method returns null.
            MessageDigest md5 = MessageDigest.getInstance("md5");
            byte[] sign = md5.digest(bytes);
            return bytes2HexStr(sign);
        } catch (Exception ignore) {
            PageTraceLog.logger().error(ignore.getMessage(), ignore);
        }
        return null;
    }

    private String bytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // b & 255 turns the signed byte into 0 to 255. For example, byte -1 becomes 255,
            // giving "ff", and byte 10 gives "a", which is padded to "0a". A 16-byte digest
            // therefore yields 32 hex characters.
            String bi = Integer.toHexString(b & 255/*0xFF*/);
            if (bi.length() == 1) {
                builder.append("0");
            }
            builder.append(bi);
        }
        return builder.toString();
    }
}
