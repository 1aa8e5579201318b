/*
 * Abstracts the two scan server calls, resolving a scanned code to a long link and joining a
 * family from a scan, and exposes each call as an RxJava Observable.
 */
package com.galdarix.uhome.uplus.upscan.server

import com.galdarix.uhome.uplus.upscan.server.request.LinkRequest
import com.galdarix.uhome.uplus.upscan.server.request.ScanJoinFamilyRequest
import com.galdarix.uhome.uplus.upscan.server.response.LinkResponse
import com.galdarix.uhome.uplus.upscan.server.response.ScanJoinFamilyResponse

import io.reactivex.Observable

/**
 * 扫码服务 DataSource
 */
interface ScanServerDataSource {

    fun getLongChainByCode(request: LinkRequest): Observable<LinkResponse>

    fun scanJoinFamily(requestValues: ScanJoinFamilyRequest): Observable<ScanJoinFamilyResponse>
}
