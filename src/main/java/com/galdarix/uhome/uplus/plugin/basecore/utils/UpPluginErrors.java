/*
 * Defines the plugin's string error codes, their matching messages, and a lookup from code to
 * message that falls back to the unknown-error message.
 */
package com.galdarix.uhome.uplus.plugin.basecore.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 提供基础调用类的错误码
 */
public final class UpPluginErrors {
    /**
     * Insertion-ordered table pairing each ExtraCode with its ExtraInfo. Codes that are not listed
     * here resolve to ExtraInfo.UNKNOWN.
     */
    private static final Map<String, String> errorMap = new LinkedHashMap<String, String>() {{
        put(ExtraCode.SUCCESS, ExtraInfo.SUCCESS);
        put(ExtraCode.UPLOADING, ExtraInfo.UPLOADING);

        put(ExtraCode.UNKNOWN, ExtraInfo.UNKNOWN);
        put(ExtraCode.FAILURE, ExtraInfo.FAILURE);

        put(ExtraCode.INVALID, ExtraInfo.INVALID);
        put(ExtraCode.TIMEOUT, ExtraInfo.TIMEOUT);

        put(ExtraCode.ILLEGAL_ARGUMENT, ExtraInfo.ILLEGAL_ARGUMENT);
        put(ExtraCode.PARSE_JSON_ERROR, ExtraInfo.PARSE_JSON_ERROR);
    }};

    /**
     * For example, "900002" returns ExtraInfo.TIMEOUT, while null, "" or an unlisted code such as
     * "123" returns ExtraInfo.UNKNOWN.
     */
    public static String getInfoByCode(String code) {
        String info = null;
        if (!TextUtils.isEmpty(code)) {
            info = errorMap.get(code);
        }
        return TextUtils.isEmpty(info) ? ExtraInfo.UNKNOWN : info;
    }

    /**
     * Codes are six-digit strings compared with equals, so the leading zeros in "000000" are
     * significant.
     */
    public interface ExtraCode {
        String SUCCESS = "000000";
        String UPLOADING = "150001";

        String UNKNOWN = "999999";

        String FAILURE = "900000";
        String INVALID = "900001";
        String TIMEOUT = "900002";
        String ILLEGAL_ARGUMENT = "900003";
        String PARSE_JSON_ERROR = "900004";
    }

    public interface ExtraInfo {
        String SUCCESS = "操作成功";
        String UPLOADING = "进度";
        String UNKNOWN = "未知错误";

        String FAILURE = "操作失败";
        String INVALID = "操作无效";
        String TIMEOUT = "操作超时";

        String ILLEGAL_ARGUMENT = "非法参数错误";
        String PARSE_JSON_ERROR = "JSON转换错误";
    }
}
