/*
 * Defines the cache storage calls: read every stored row for a url, and write one row.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.database;

import android.content.ContentValues;

import java.util.List;

public interface DatabaseDelegate {

    List<HttpCacheInfo> queryResponseByUrl(String url);

    void insertOrUpdateResponseByUrl(ContentValues values);
}
