/*
 * Maps the string error codes used in plugin replies to their message texts. getInfoByCode looks a
 * code up in errorMap and falls back to the UNKNOWN text. ErrorCode and ErrorInfo hold the paired
 * constants that fill the map.
 */
package com.galdarix.uhome.uplus.flutter.plugin.trace.common;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CommonErrors {

	/**
	 * Seven code/text pairs are registered, kept in insertion order. UPLOAD_PROGRESS is not
	 * registered, so looking up 150001 returns the UNKNOWN text rather than the progress text.
	 */
	private static final Map<String, String> errorMap =
			new LinkedHashMap<String, String>() {{
				put(ErrorCode.SUCCESS, ErrorInfo.SUCCESS);
				put(ErrorCode.UNKNOWN, ErrorInfo.UNKNOWN);
				put(ErrorCode.FAILURE, ErrorInfo.FAILURE);
				put(ErrorCode.INVALID, ErrorInfo.INVALID);
				put(ErrorCode.TIMEOUT, ErrorInfo.TIMEOUT);
				put(ErrorCode.ILLEGAL_ARGUMENT, ErrorInfo.ILLEGAL_ARGUMENT);
				put(ErrorCode.PARSE_JSON_ERROR, ErrorInfo.PARSE_JSON_ERROR);
			}};


	public static String getInfoByCode(String code) {
		// TextUtils.isEmpty treats null and the empty string alike, so both return UNKNOWN without
		// a map lookup.
		if (TextUtils.isEmpty(code)) {
			return ErrorInfo.UNKNOWN;
		}

		String result;
		// The lookup result is assigned inside the test. For example, 900000 returns the FAILURE
		// text, while 123456 finds nothing and falls through to UNKNOWN.
		if (!TextUtils.isEmpty(result = errorMap.get(code))) {
			return result;
		}
		return ErrorInfo.UNKNOWN;
	}

	public interface ErrorCode {

		//=================================定义服务错误码=========================================//

		//= 0: 成功
		String SUCCESS = "000000";

		// = 未知错误
		String UNKNOWN = "999999";

		//= 900000: 操作失败
		String FAILURE = "900000";

		//= 900001: 操作无效
		String INVALID = "900001";

		//= 900002: 操作超时
		String TIMEOUT = "900002";

		//= 900003: 非法参数错误
		String ILLEGAL_ARGUMENT = "900003";

		//= 900004: json装换错误
		String PARSE_JSON_ERROR = "900004";

		//======================================================================================//

		// 150001: 上传进度
		String UPLOAD_PROGRESS = "150001";


	}

	public interface ErrorInfo {

		//=================================定义服务提示信息=======================================//

		//= 0: 成功
		String SUCCESS = "操作成功";

		//= 未知错误
		String UNKNOWN = "未知错误";

		//= 900000: 操作失败
		String FAILURE = "操作失败";

		//= 900001: 操作无效
		String INVALID = "操作无效";

		//= 900002: 操作超时
		String TIMEOUT = "操作超时";

		//= 900003: 非法参数错误
		String ILLEGAL_ARGUMENT = "非法参数错误";

		//= 900004: json装换错误
		String PARSE_JSON_ERROR = "JSON转换错误";

		//======================================================================================//

		// 进度
		String UPLOAD_PROGRESS = "进度";
	}
}
