/*
 * Builds one shared Retrofit instance on first use, from the base URL and Context stored by
 * setBaseUrl. setBaseUrl must run before the first getRetrofit, because the built instance is
 * cached and later setBaseUrl calls never reach it. If the base URL is null or malformed, for
 * example a path that does not end in "/", Retrofit's builder throws. The error is logged,
 * retrofit stays null, getRetrofit returns null, and the next call tries the build again.
 */
package com.pelvador.sale.network;

import android.content.Context;
import android.text.TextUtils;

import com.pelvador.sale.network.Interceptor.HttpLogInterceptor;
import com.pelvador.sale.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CareRetrofit {
    /**
     * volatile so the double-checked read in getRetrofit sees only a fully built instance; it is
     * assigned once, after both builders have finished.
     */
    private static volatile Retrofit retrofit;
    public static String BASE_URL;
    /**
     * Handed to LiveUrlInterceptor when the client is built.
     */
    private static Context mContext;

    public static void setBaseUrl(String url, Context context) {
        BASE_URL = url;
        mContext = context;
    }

    /**
     * 获取Retrofit
     */

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (CareRetrofit.class) {
                if (retrofit == null) {
                    try {
                        //创建retrofit
                        buildRetrofit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return retrofit;
    }

    //创建retrofit
    private static void buildRetrofit() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor((message ->{
            try {
                if (!TextUtils.isEmpty(message)) {
                    message = message.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    LogUtils.i("OKHttp-----", URLDecoder.decode(message, "utf-8"));
                }
            }catch (UnsupportedEncodingException u){
                u.printStackTrace();
                LogUtils.i("OKHttp-----", message);
            }
        }));
        // Each call passes through LiveUrlInterceptor once as an application interceptor, then
        // through HttpLogInterceptor once per network attempt; connection failures are retried,
        // and connect, read and write each time out after 20 seconds.
        try {
            //设置日志级别
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            //OkHttpClient对象
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new LiveUrlInterceptor(mContext))
                    .addNetworkInterceptor(new HttpLogInterceptor())
                    .retryOnConnectionFailure(true)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    //添加数据提取器
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    //添加类型转换
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .build();
        } catch (Exception e) {
            LogUtils.e("CareRetrofit:" + e.toString());
        }
    }
}
