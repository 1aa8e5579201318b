/*
 * An OkHttp interceptor that, when Const.IS_OPEN_LOG is set, logs each request's method, URL,
 * headers and body, then the response status and decoded body. The call proceeds first, so both
 * log entries are written only after the response comes back. The response body is read from
 * buffered copies, so the Response returned to the caller still holds its bytes.
 */
package com.pelvador.sale.network.Interceptor

import com.pelvador.sale.Const
import com.pelvador.sale.utils.log.LogUtils
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.GzipSource

/**
 * @Description 接口请求日志打印
 */
class HttpLogInterceptor:Interceptor {
    private val TAG = "live_http"

    private val UTF8 = Charset.forName("utf-8")


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = request.body

        // The request goes out unchanged before any logging, so logging never alters what is sent.
        val response = chain.proceed(request)
        var requestBodyString: String? = null
        // --------------------------------请求log--------------------------------
        if (Const.IS_OPEN_LOG) {
            //请求的数据
            if (requestBody != null) {
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                var charset = UTF8
                // The charset stays UTF-8 when there is no content type or it names no charset.
                requestBody.contentType()?.let {contentType ->
                    charset = contentType.charset(UTF8) ?: charset
                }
                requestBodyString = buffer.readString(charset)
            }

            LogUtils.w(TAG, String.format("\n发送请求 --> \nmethod：%s\nurl：%s\nheaders: %sbody：%s",
                request.method, request.url, request.headers, requestBodyString))
            // --------------------------------响应log--------------------------------
            // 返回的数据
            val responseBody = response.body
            val headers = response.headers
            if (responseBody != null) {
                val source = responseBody.source()
                // Requesting Long.MAX_VALUE bytes pulls the whole body into the source's buffer,
                // which later steps clone rather than consume.
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                var body = source.buffer
                if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                    var gzippedResponseBody: GzipSource? = null
                    try {
                        // Decompressing a clone leaves the buffered gzip bytes intact. If
                        // GzipSource cannot be built, body keeps the compressed bytes. If writeAll
                        // fails, body holds only the bytes written so far.
                        gzippedResponseBody = GzipSource(body.clone())
                        body = Buffer()
                        body.writeAll(gzippedResponseBody)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        gzippedResponseBody?.close()
                    }
                }
                var charset = UTF8
                responseBody.contentType()?.let {contentType ->
                    try {
                        charset = contentType.charset(UTF8)
                    } catch (e: UnsupportedCharsetException) {
                        e.printStackTrace()
                    }
                }
                // Reading from a clone keeps the shared buffer full for whoever reads the response
                // body next.
                val responseBodyString = body.clone().readString(charset)
                LogUtils.i(TAG, String.format("\n收到响应 --> \n%s %s\n请求url：%s\n请求body：%s\n响应body：%s",
                    response.code, response.message, response.request.url, requestBodyString, responseBodyString))
            }
        }
        return response
    }
}
