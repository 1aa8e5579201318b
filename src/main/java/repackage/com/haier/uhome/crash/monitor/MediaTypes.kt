/*
 * Holds parsed OkHttp MediaType constants for common request bodies, and multipartFormType is used
 * for the crash zip part. Each cast to MediaType throws when the object is initialized if its
 * string fails to parse.
 */
package repackage.com.haier.uhome.crash.monitor

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

object MediaTypes {
    /**
     *  "application/x-www-form-urlencoded;charset=utf-8"
     */
    val urlEncodedFormType = // 表单提交格式
        "application/x-www-form-urlencoded;charset=utf-8".toMediaTypeOrNull() as MediaType

    /**
     * "multipart/form-data;charset=utf-8"
     */
    val multipartFormType = // 多文件格式
        "multipart/form-data;charset=utf-8".toMediaTypeOrNull() as MediaType

    /**
     * "application/octet-stream"
     */
    val binaryFormType = // 单文件格式
        "application/octet-stream".toMediaTypeOrNull() as MediaType

    /**
     * "text/plain;charset=utf-8"
     */
    val textPlainType = // 普通文本格式
        "text/plain;charset=utf-8".toMediaTypeOrNull() as MediaType

    /**
     * "application/json;charset=utf-8"
     */
    val JsonType = // Json请求格式
        "application/json;charset=utf-8".toMediaTypeOrNull() as MediaType
}
