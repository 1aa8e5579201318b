/*
 * Builds one shared OkHttpClient and turns Retrofit interfaces into services on it, with Gson
 * conversion and RxJava2 call adapters. initClient must run first: okHttpClient is lateinit, so
 * withInterceptors, or createService with the default client, throws until it is set. Retrofit
 * instances are cached per base URL and reused only while the requested client is the same object.
 */
package repackage.com.haier.uhome.crash.monitor

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap
import com.googlecode.concurrentlinkedhashmap.Weighers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {

    lateinit var okHttpClient: OkHttpClient
        private set

    val instance get() = this

    /**
     * Bounded cache where each entry weighs 1 and capacity is 8, so a ninth base URL evicts the
     * least recently used entry.
     */
    private val retrofits by lazy {
        ConcurrentLinkedHashMap.Builder<String, Retrofit>()
                .weigher(Weighers.singleton())
                .maximumWeightedCapacity(8)
                .build()
    }

    /**
     * Derives a client from the shared one, keeping its interceptors and adding these after them;
     * each call returns a new client, so services built from separate calls do not share a cached
     * Retrofit.
     */
    fun withInterceptors(vararg interceptors: Interceptor): OkHttpClient {
        val clientBuilder = okHttpClient.newBuilder()
        for (i in interceptors) {
            clientBuilder.addInterceptor(i)
        }
        return clientBuilder.build()
    }

    fun initClient(vararg interceptors: Interceptor) {
        val builder = OkHttpClient.Builder()
        for (i in interceptors) {
            builder.addInterceptor(i)
        }
        val httpLogger = HttpLoggingInterceptor(HttpLogger())
        httpLogger.setLevel(HttpLoggingInterceptor.Level.BASIC)
        // Added last so it logs requests after the caller's interceptors have changed them.
        builder.addInterceptor(httpLogger)
        okHttpClient = builder.build()
    }

    fun <S : Any> createService(baseUrl: String, api: Class<S>, client: OkHttpClient = okHttpClient): S {
        // The cache is keyed by baseUrl only. A cached Retrofit is reused only when it was built
        // with the same client; otherwise it is rebuilt with the given client and replaced.
        val cached = retrofits[baseUrl]
        // Identity, not equality, decides reuse: a different client for the same URL rebuilds and
        // overwrites the entry, so alternating two clients on one URL rebuilds on every call.
        if (cached != null && cached.callFactory() === client)
            return cached.create(api)
        val retrofit = Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build()
        retrofits[baseUrl] = retrofit
        return retrofit.create(api)
    }

}

/** Service of this API at baseUrl, on the default client. */
fun <S : Any> Class<S>.createService(baseUrl: String): S = RetrofitFactory.createService(baseUrl, this)
