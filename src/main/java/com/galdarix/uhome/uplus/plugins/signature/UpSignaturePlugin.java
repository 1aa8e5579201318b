/*
 * Produces lowercase-insensitive hex digests and app signatures. md5 and sha256 hash the UTF-8
 * bytes of a string and pass the hex text to the callback; on any exception they report FAILURE
 * with code 900000 and the exception message. upSha256 and upMd5 join a signer's fields in a fixed
 * order and hand the joined string to those two methods. getUpSignature and getSpecialSign choose
 * the method from sign-type text.
 */
package com.galdarix.uhome.uplus.plugins.signature;

import android.text.TextUtils;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class UpSignaturePlugin extends UpPluginBase implements UpSignaturePluginDelegate {

    @Override
    public void md5(String data, UpBaseCallback<String> callback) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // A null data throws a NullPointerException here, which the catch below turns into the
            // 900000 failure.
            byte[] result = messageDigest.digest(data.getBytes(StandardCharsets.UTF_8));
            String md5 = UpBaseHelper.bytes2HexStr(result);
            invokeCallback(createSuccessResult(md5), callback);
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            String errorCode = "900000";
            String errorInfo = UpPluginErrors.getInfoByCode(errorCode);
            invokeCallback(createResult(UpBaseCode.FAILURE, e.getMessage(), errorCode, errorInfo), callback);
        }
    }

    @Override
    public void sha256(String data, UpBaseCallback<String> callback) {
        try {
            // MessageDigest algorithm names are case-insensitive, so "sha-256" resolves to
            // SHA-256.
            MessageDigest messageDigest = MessageDigest.getInstance("sha-256");
            byte[] result = messageDigest.digest(data.getBytes(StandardCharsets.UTF_8));
            String sha256 = UpBaseHelper.bytes2HexStr(result);
            invokeCallback(createSuccessResult(sha256), callback);
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            String errorCode = "900000";
            String errorInfo = UpPluginErrors.getInfoByCode(errorCode);
            invokeCallback(createResult(UpBaseCode.FAILURE, e.getMessage(), errorCode, errorInfo), callback);
        }

    }

    @Override
    public void upSha256(UpSigner upSigner, UpBaseCallback<String> callback) {
        // Body and timestamp pass through UpSignatureHelper before joining; the other fields are
        // used as given.
        String body = UpSignatureHelper.removeInvalidCharacters(upSigner.getBody());
        String timestamp = UpSignatureHelper.fixTimestamp(upSigner.getTimestamp());
        String appId = upSigner.getAppId();
        String appKey = upSigner.getAppKey();
        String url = upSigner.getUrl();
        // Fields are joined with no separator, in the order url, body, appId, appKey, timestamp.
        // For example, "/a", "{}", "x", "k", "1" give "/a{}xk1", and any null field becomes the
        // text "null".
        String result = url + body + appId + appKey + timestamp;
        sha256(result, callback);
    }

    @Override
    public void upMd5(UpSigner upSigner, UpBaseCallback<String> callback) {
        String body = UpSignatureHelper.removeInvalidCharacters(upSigner.getBody());
        String timestamp = UpSignatureHelper.fixTimestamp(upSigner.getTimestamp());
        String appId = upSigner.getAppId();
        String appKey = upSigner.getAppKey();
        // Same as upSha256 except the url is left out of the joined string.
        String result = body + appId + appKey + timestamp;
        md5(result, callback);
    }

    @Override
    public void getUpSignature(UpSigner upSigner, UpBaseCallback<String> callback) {
        // Only UP_SHA256 and UP_MD5 are dispatched. For any other type, including SHA256, neither
        // branch runs and this method does not call the callback.
        UpSignType upSignType = UpSignatureHelper.getSignType(upSigner.getSignType());
        if (UpSignType.UP_SHA256 == upSignType) {
            upSha256(upSigner, callback);
        } else if (UpSignType.UP_MD5 == upSignType) {
            upMd5(upSigner, callback);
        }
    }

    @Override
    public void getSpecialSign(String encType, String encData, UpBaseCallback<String> callback) {
        // Both arguments must be non-empty. Only the plain SHA256 type is accepted here, and
        // encData is hashed directly, without any signer fields.
        if (!TextUtils.isEmpty(encType) && !TextUtils.isEmpty(encData)) {
            UpSignType upSignType = UpSignatureHelper.getSignType(encType);
            if (UpSignType.SHA256 == upSignType) {
                sha256(encData, callback);
            } else {
                UpPluginLog.logger().info("encType is not SHA256");
                invokeIllegalArgument(callback);
            }
        } else {
            UpPluginLog.logger().info("encType is null or encData is null");
            invokeIllegalArgument(callback);
        }
    }


}
