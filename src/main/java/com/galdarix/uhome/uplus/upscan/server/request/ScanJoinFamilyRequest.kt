/*
 * Immutable request body holding two non-null values: authCode and userFamilyName.
 */
package com.galdarix.uhome.uplus.upscan.server.request

class ScanJoinFamilyRequest(
    val authCode: String,
    val userFamilyName: String
)
