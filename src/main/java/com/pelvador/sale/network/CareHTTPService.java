package com.pelvador.sale.network;

/**
 * Builds Retrofit service proxies from the shared CareRetrofit instance.
 */
public class CareHTTPService {
    /**
     * 用于创建网络请求
     * @param tClass service类
     * @param <T>
     * @return
     */
    public static <T> T getService(Class<T> tClass) {

        // Builds a new proxy on each call; returns null if getRetrofit failed to build.
        return CareRetrofit.getRetrofit().create(tClass);
    }
}
