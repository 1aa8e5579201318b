/*
 * Request body with one mutable, nullable sortLink value.
 */
package com.galdarix.uhome.uplus.upscan.server.request

class LinkRequest(
    var sortLink: String?
)
