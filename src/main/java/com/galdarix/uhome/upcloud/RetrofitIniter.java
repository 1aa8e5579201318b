/*
 * Subtype of Initer<Object>; declares no members of its own.
 */
package com.galdarix.uhome.upcloud;

import retrofit2.Retrofit;

public interface RetrofitIniter extends Initer<Object> {
}
