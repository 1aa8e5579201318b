/*
 * Declares the two Retrofit POST endpoints of the scan service, each sending a JSON request body
 * and returning an RxJava Observable of the response. The companion holds the base URLs these
 * relative paths are joined to, so the family path ends up under the family/v1/ prefix.
 */
package com.galdarix.uhome.uplus.upscan.server

import com.galdarix.uhome.uplus.upscan.server.request.LinkRequest
import com.galdarix.uhome.uplus.upscan.server.request.ScanJoinFamilyRequest
import com.galdarix.uhome.uplus.upscan.server.response.LinkResponse
import com.galdarix.uhome.uplus.upscan.server.response.ScanJoinFamilyResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 扫码服务接口
 */
interface ScanServerApi {
    companion object {
        val URL_JOIN_FAMILY = "https://api.vendor.example/emuplus/" + "family/v1/"
        val URL_LINK_CODE = "https://api.vendor.example/"
    }

    @POST("omsappapi/omsva/secuag/getLongLink")
    fun getLongLinkByCode(@Body request: LinkRequest): Observable<LinkResponse>

    @POST("family/scan/qrcode")
    fun scanJoinFamily(@Body requestValues: ScanJoinFamilyRequest): Observable<ScanJoinFamilyResponse>
}
