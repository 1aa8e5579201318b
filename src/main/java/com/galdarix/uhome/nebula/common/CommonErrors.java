/*
 * Maps string result codes to display messages and turns a code into its message, falling back to
 * the unknown-error text when the code is blank or not registered.
 */
package com.galdarix.uhome.nebula.common;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CommonErrors {

    public interface ErrorInfo {
        String UNKNOWN = "未知错误";
        String SUCCESS = "操作成功";
        String FAILURE = "操作失败";
        String INVALID = "操作无效";
        String TIMEOUT = "操作超时";
        String ILLEGAL_ARGUMENT = "非法参数错误";
        String PARSE_JSON_ERROR = "JSON转换错误";
        String UPLOAD_PROGRESS="进度";
    }

    public interface ErrorCode {
        String UNKNOWN = "999999";
        String SUCCESS = "000000";
        String FAILURE = "900000";
        String INVALID = "900001";
        String TIMEOUT = "900002";
        String ILLEGAL_ARGUMENT = "900003";
        String PARSE_JSON_ERROR = "900004";
        String UPLOAD_PROGRESS = "150001";
    }

    /**
     * LinkedHashMap keeps insertion order. UPLOAD_PROGRESS is not registered here, so
     * getInfoByCode returns the unknown-error text for "150001".
     */
    private static final Map<String, String> errorMap = new LinkedHashMap<String, String>() {{
        put(ErrorCode.SUCCESS, ErrorInfo.SUCCESS);
        put(ErrorCode.UNKNOWN, ErrorInfo.UNKNOWN);
        put(ErrorCode.FAILURE, ErrorInfo.FAILURE);
        put(ErrorCode.INVALID, ErrorInfo.INVALID);
        put(ErrorCode.TIMEOUT, ErrorInfo.TIMEOUT);
        put(ErrorCode.ILLEGAL_ARGUMENT, ErrorInfo.ILLEGAL_ARGUMENT);
        put(ErrorCode.PARSE_JSON_ERROR, ErrorInfo.PARSE_JSON_ERROR);
    }};

    public static String getInfoByCode(String code) {
        // A null or empty code skips the lookup; a code missing from the map also gives null.
        // Example: "900002" gives the timeout text, while "123" falls through to UNKNOWN on the
        // next line.
        String info = !TextUtils.isEmpty(code) ? errorMap.get(code) : null;
        return TextUtils.isEmpty(info) ? ErrorInfo.UNKNOWN : info;
    }
}
