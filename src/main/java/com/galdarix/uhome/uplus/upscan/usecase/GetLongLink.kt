/*
 * Resolves a short link to its long link through ScanServerRepository and emits it as one string.
 * A reply with isSuccess false, or with no data, becomes an error on the returned Observable
 * instead of a value.
 */
package com.galdarix.uhome.uplus.upscan.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.upscan.server.ScanServerRepository
import com.galdarix.uhome.uplus.upscan.server.request.LinkRequest

import io.reactivex.Observable

class GetLongLink : RxUseCase<String, String>() {

    private val deviceBindDataSource = ScanServerRepository()

    override fun buildUseCaseObservable(shortLink: String): Observable<String> {

        return deviceBindDataSource.getLongChainByCode(LinkRequest(shortLink))
            .map {
                if (!it.isSuccess) {
                    // Throwing inside map ends the stream with onError, using the server's retInfo
                    // as the message.
                    throw Exception(it.retInfo)
                } else {
                    if (it.data == null) {
                        throw Exception("GetLongLink data error")
                    } else {
                        return@map it.data?.longLink
                    }
                }
            }
    }
}
