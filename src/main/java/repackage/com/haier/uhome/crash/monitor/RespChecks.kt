/*
 * Null-safe success checks: Resp succeeds when code is 0, RespData when retCode is 00000.
 */
package repackage.com.haier.uhome.crash.monitor

/* RespChecks.kt文件作用：判断接口返回的数据是不是正常 */
/** 判断接口有没有成功接收到请求 */
internal fun isRespOk(resp: Resp?): Boolean {
    return resp != null && resp.code == 0
}

/** 判断接口成功返回正确的数据 */
internal fun <T> isRespDataOk(resp: RespData<T>?): Boolean {
    return resp != null && resp.retCode == "00000"
}
