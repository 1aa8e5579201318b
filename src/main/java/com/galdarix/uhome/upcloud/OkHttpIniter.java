/*
 * Subtype of Initer<Object>; declares no members of its own.
 */
package com.galdarix.uhome.upcloud;

import okhttp3.OkHttpClient;

public interface OkHttpIniter extends Initer<Object> {
}
