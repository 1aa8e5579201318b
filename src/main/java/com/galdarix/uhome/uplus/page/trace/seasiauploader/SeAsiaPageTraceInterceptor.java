/*
 * Adds the common headers the trace gateway expects and signs each request. appendCommonHeader
 * sets content type and app id from the config and adds a send time only when the request lacks
 * one. It then reads the full body into memory and sets the sign header to the lowercase MD5 hex
 * of the body bytes followed by the UTF-8 app key. Because the body is read as it stands at this
 * point, the signature covers whatever earlier interceptors in the chain produced.
 */
package com.galdarix.uhome.uplus.page.trace.seasiauploader;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.seasiauploader.SeAsiaPageTraceUploaderConfig.Params;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SeAsiaPageTraceInterceptor implements Interceptor {

    private final SeAsiaPageTraceUploaderConfig config;

    SeAsiaPageTraceInterceptor(SeAsiaPageTraceUploaderConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        request = appendCommonHeader(request);

        return chain.proceed(request);
    }

    /**
     * 若希望只检查POST/PUT/DELETE，需要自行执行以下逻辑
     * if (request.method().equals("POST") ...
     */
    private Request appendCommonHeader(Request request) throws IOException {
        String contentType = config.getConfig(Params.CONTENT_TYPE);

        String appId = config.getConfig(Params.APP_ID);

        // header() replaces any existing value, so the config's content type and app id override
        // whatever the caller set.
        Request.Builder builder = request.newBuilder()
                .header(Params.CONTENT_TYPE, contentType)
                .header(Params.APP_ID, appId)
        ;

        // sendTime && sign
        if (UpBaseHelper.isBlank(request.header(Params.TIMESTAMP))) {
            // Milliseconds since the epoch as a decimal string; a caller-supplied non-blank send
            // time is kept.
            builder.header(Params.TIMESTAMP, Long.toString(System.currentTimeMillis()));
        }

        // A missing body still gets a signature; then only the app key is hashed.
        byte[] requestBodyData = getRequestBodyData(request);
        String appKey = config.getConfig(Params.APP_KEY);
        builder.header(Params.SIGNATURE, generateSignature(requestBodyData, appKey));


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

    /**
     * 签名算法：请求体后拼接appKey，进行MD5加密作为签名字符串
     */
    private String generateSignature(byte[] params, String key) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream() ;

        // Null and empty bodies both contribute nothing, so they sign identically.
        if (params != null && params.length > 0) {
            stream.write(params);
        }

        if (UpBaseHelper.isNotBlank(key)) {
            // A blank key is skipped, so the signature is then the MD5 of the body alone.
            stream.write(key.getBytes("utf-8"));
        }

        stream.flush();

        return md5(stream.toByteArray());
    }

    private String md5(byte[] bytes) {
        String md5 = null;
        try {
            // MessageDigest algorithm names are case-insensitive, so "md5" resolves to MD5; on
            // failure the error is logged and null is returned.
            md5 = bytes2HexStr(MessageDigest.getInstance("md5").digest(bytes));
        } catch (Exception e) {
            PageTraceLog.logger().error(e.getMessage(), e);
        }
        return md5;
    }

    // two lowercase hex digits per byte, e.g. 0x0a -> "0a"
    private String bytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        for (byte b : bytes) {
            // Masking with 0xFF maps a negative byte into 0..255, e.g. (byte) 0xF3 is -13 and
            // gives "f3" rather than the sign-extended "fffffff3".
            String hex = Integer.toHexString(b & 0xFF);

            if (hex.length() == 1) {
                builder.append("0");
            }

            builder.append(hex);
        }

        return builder.toString();
    }

}
