/*
 * Joins a family by auth code: buildUseCaseObservable wraps RequestValues in a
 * ScanJoinFamilyRequest and returns the repository's Observable unchanged. The caller therefore
 * gets the raw ScanJoinFamilyResponse and must check its outcome itself.
 */
package com.galdarix.uhome.uplus.upscan.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.upscan.server.ScanServerRepository
import com.galdarix.uhome.uplus.upscan.server.request.ScanJoinFamilyRequest
import com.galdarix.uhome.uplus.upscan.server.response.ScanJoinFamilyResponse

import io.reactivex.Observable

class ScanJoinFamily : RxUseCase<ScanJoinFamily.RequestValues, ScanJoinFamilyResponse>() {

    private val dataSource = ScanServerRepository()

    override fun buildUseCaseObservable(requestValues: ScanJoinFamily.RequestValues): Observable<ScanJoinFamilyResponse> {
        // Argument order matters here: authCode comes first, then userFamilyName, as the request
        // constructor takes them.
        val request = ScanJoinFamilyRequest(requestValues.authCode, requestValues.userFamilyName)
        return dataSource.scanJoinFamily(request)
    }

    /**
     * 请求参数
     */
    class RequestValues(val authCode: String, val userFamilyName: String) : RxUseCase.RequestValues
}
