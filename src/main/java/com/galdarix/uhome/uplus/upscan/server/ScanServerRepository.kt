/*
 * Implements the data source. On every call it asks UpCloud for a ScanServerApi instance bound to
 * the base URL that matches the endpoint. It then returns that endpoint's Observable unchanged,
 * adding no error mapping or scheduling.
 */
package com.galdarix.uhome.uplus.upscan.server

import com.galdarix.uhome.upcloud.UpCloud
import com.galdarix.uhome.upcloud.appserver.UplusAppServer
import com.galdarix.uhome.uplus.upscan.server.request.LinkRequest
import com.galdarix.uhome.uplus.upscan.server.request.ScanJoinFamilyRequest
import com.galdarix.uhome.uplus.upscan.server.response.LinkResponse
import com.galdarix.uhome.uplus.upscan.server.response.ScanJoinFamilyResponse

import io.reactivex.Observable

/**
 * 扫码服务库
 */
class ScanServerRepository : ScanServerDataSource {


    override fun getLongChainByCode(request: LinkRequest): Observable<LinkResponse> {
        // Long-link lookups use the bare API host as their base, so the relative path sits
        // directly under it.
        return UpCloud.getInstance()
            .createRetrofitApi(UplusAppServer::class.java, ScanServerApi.URL_LINK_CODE, ScanServerApi::class.java)
            .getLongLinkByCode(request)
    }

    override fun scanJoinFamily(requestValues: ScanJoinFamilyRequest): Observable<ScanJoinFamilyResponse> {
        // Join requests use the family base URL, so family/scan/qrcode resolves under the
        // family/v1/ prefix.
        return UpCloud.getInstance()
            .createRetrofitApi(
                UplusAppServer::class.java,
                ScanServerApi.URL_JOIN_FAMILY,
                ScanServerApi::class.java
            )
            .scanJoinFamily(requestValues)
    }
}
