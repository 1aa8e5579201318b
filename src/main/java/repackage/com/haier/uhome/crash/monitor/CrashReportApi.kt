/*
 * Retrofit endpoints for crash reporting: one posts a JSON batch of startup records, the other
 * uploads a crash-log file as multipart with caller-supplied headers. Both return RxJava
 * Observables of the raw Response, with RespData and Resp bodies.
 */
package repackage.com.haier.uhome.crash.monitor

import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming

internal interface CrashReportApi {

    @POST("api-gw/upmapi/appmanage/app/start/report")
    fun reportAppStart(
        @Body bodies: List<StartupInfo>,
    ): Observable<Response<RespData<Any>>>

    @Streaming
    @Multipart
    @POST("applog/v1/upload/crash/logfile")
    fun uploadCrashLog(
        @HeaderMap headers: Map<String, String>,
        @Part file: MultipartBody.Part,
    ): Observable<Response<Resp>>
}
