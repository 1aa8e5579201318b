/*
 * Provides a process-wide UpCloud singleton that works only after one call to
 * Initializer.initialize, which stores the Context, registers ApiServer types and installs
 * interceptors, filters and DNS. Callers look up an ApiServer by type or base URL through the
 * ApiServerHolder. The SDK then lazily builds and caches one OkHttpClient per type and one
 * Retrofit per type and URL pair. Every per-type client starts from the server's own builder, then
 * gets the shared trace and statistics repeaters, the switchable DNS, the connection pool and the
 * dispatcher, and finally passes through the server's hook. The dynamic-sign methods use a
 * separate lazily created client and an OmsAppApi interface built for a fixed address.
 */
package com.galdarix.uhome.upcloud;

import android.content.Context;
import android.util.Pair;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.dns.SwitchableDns;
import com.galdarix.uhome.upcloud.common.ClientIdProvider;
import com.galdarix.uhome.upcloud.common.ConditionalInterceptor;
import com.galdarix.uhome.upcloud.common.RequestFilter;
import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequest;
import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequestExecutor;
import com.galdarix.uhome.upcloud.omsappapi.OmsAppApi;
import com.galdarix.uhome.upcloud.omsappapi.OmsAppApiServer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * UpCloud SDK入口类，提供SDK的基础能力。
 */
public class UpCloud {

    /**
     * Registry of ApiServer instances and the base-URL-to-type lookup; every ApiServer query in
     * this class delegates to it.
     */
    private final ApiServerHolder apiServerHolder = new ApiServerHolder();
    /**
     * Holds one client per ApiServer type. It is filled by getOkHttpClient(Class), and null
     * results are never stored.
     */
    private final Map<Class<? extends ApiServer>, OkHttpClient> okHttpClientMap = new ConcurrentHashMap<>();
    /**
     * Retrofit cache keyed by type and base URL. Pair compares both members, so one type used with
     * two URLs gets two Retrofit instances.
     */
    private final Map<Pair<Class<? extends ApiServer>, String>, Retrofit> retrofitMap = new ConcurrentHashMap<>();

    /**
     * Client for dynamic-sign calls, created once by the synchronized getCommonOkHttpClient and
     * kept apart from the per-type clients.
     */
    private final AtomicReference<OkHttpClient> okHttpClientRef = new AtomicReference<>();
    /**
     * OmsAppApi proxy built once by getOmsAppApi and reused by every dynamic-sign call.
     */
    private final AtomicReference<OmsAppApi> omsAppApiRef = new AtomicReference<>();

    /**
     * A WeakReference does not stop the Context from being garbage collected, so get() can return
     * null. It is set only in initialize, so the create methods need initialize to have run first.
     */
    private WeakReference<Context> contextWeakReference;

    /**
     * The same repeater object is added to every per-type client, so its inner interceptor and
     * filter can be replaced later without rebuilding clients.
     */
    private final ConditionalInterceptor traceRepeater = new ConditionalInterceptor();
    private final ConditionalInterceptor statisticsRepeater = new ConditionalInterceptor();
    /**
     * Wrapper DNS given to every per-type client and to the common client; its delegate and
     * enabled flag are changed in place.
     */
    private final SwitchableDns httpDns = new SwitchableDns();
    private final AtomicReference<ClientIdProvider> clientIdProviderRef = new AtomicReference<>();
    /**
     * Plain client with OkHttp defaults, returned only by getDefaultOkHttpClient; it gets none of
     * the repeaters, DNS, pool or dispatcher set here.
     */
    private final OkHttpClient okHttpclient = new OkHttpClient();
    /**
     * Shared by all per-type clients: at most 32 idle connections are kept, and each is evicted
     * after 5 minutes idle.
     */
    private final ConnectionPool connectionPool = new ConnectionPool(32, 5, TimeUnit.MINUTES);
    /**
     * One dispatcher for all per-type clients, so their asynchronous calls share a single queue
     * and the same concurrency limits.
     */
    private final Dispatcher dispatcher = new Dispatcher();

    /**
     * 用于配置并初始化SDK的构造类。
     * @return SDK构造类实例
     */
    public static Initializer getInitializer() {
        // Each call returns a new Initializer, but only the first initialize() across all of them
        // succeeds.
        return new Initializer();
    }

    /**
     * 实现单例模式。
     * @return SDK单例对象
     */
    public static UpCloud getInstance() {
        // The flag is set at the start of initialize, so this check passes as soon as
        // initialization has begun.
        if (!SingletonHolder.isInitialized.get()) {
            throw new IllegalStateException("ERROR! Not initialized!");
        }
        return SingletonHolder.instance;
    }

    public Dns getHttpDns() {
        // Returns the switchable wrapper, not the delegate passed to setHttpDns.
        return httpDns;
    }

    /**
     * 设置自动DNS解析类，该类实现OkHttp库中{@code Dns}接口。
     * 除特殊情况下，不建议直接使用该接口。
     * @param httpDns 自定义自动DNS解析类
     */
    public void setHttpDns(Dns httpDns) {
        // Only the wrapper's delegate changes; clients already built keep the same wrapper object.
        this.httpDns.setDelegate(httpDns);
    }

    /**
     * 开启/关闭SDK提供的自动DNS解析功能。目前默认关闭。
     * @param enabled 状态标识
     */
    public void setHttpDnsEnabled(boolean enabled) {
        this.httpDns.setEnabled(enabled);
    }

    /**
     * 获取配置方法{@code setClientIdProvider(ClientIdProvider)}所设置的provider
     * @return {@link ClientIdProvider} 或null
     */
    public ClientIdProvider getClientIdProvider() {
        // Returns whatever initialize stored, which may be null if null was passed there.
        return clientIdProviderRef.get();
    }

    /**
     * 设置用于记录接口请求过程的日志拦截器。非必要条件下不建议修改该设置。
     * @param interceptor 日志拦截器
     */
    public void setTraceInterceptor(Interceptor interceptor) {
        // Only the interceptor inside the repeater's holder is replaced; the repeater stays in
        // every client already built.
        traceRepeater.getHolder().setInterceptor(interceptor);
    }

    /**
     * 设置一个判断拦截器，返回真的请求，交给日志拦截器绘制详情。
     * @param filter 请求过滤器
     */
    public void setTraceRequestFilter(RequestFilter filter) {
        traceRepeater.setFilter(filter);
    }

    /**
     * 设置用于记录接口请求过程的数据拦截器。非必要条件下不建议修改该设置。
     * @param interceptor 日志拦截器
     */
    public void setStatisticsInterceptor(Interceptor interceptor) {
        statisticsRepeater.getHolder().setInterceptor(interceptor);
    }

    /**
     * 设置一个判断拦截器，返回真的请求，交给统计拦截器记录。
     * @param filter 请求过滤器
     */
    public void setStatisticsRequestFilter(RequestFilter filter) {
        statisticsRepeater.setFilter(filter);
    }

    /**
     * 输出SDK里维护的所有{@code ApiServer}列表。
     */
    public void dumpApiServerList() {
        // Output goes through ApiServerHolder; nothing here is changed.
        apiServerHolder.dumpApiServerList();
    }

    /**
     * 注册{@code ApiServer}实例，用于实现多Service的支持。
     * @param apiServer ApiServer实例
     */
    public void registerApiServer(ApiServer apiServer) {
        // Registering does not touch clients or Retrofit instances already cached for the type.
        apiServerHolder.registerApiServer(apiServer);
    }

    /**
     * 移除已注册的ApiServer实例。
     * @param apiServerClass ApiServer类型信息
     */
    public void unregisterApiServer(Class<? extends ApiServer> apiServerClass) {
        apiServerHolder.unregisterApiServer(apiServerClass);
    }

    /**
     * 获取指定类型的ApiServer实例，该实例已注册并配置过正确的类型及地址列表（{@link ApiServer#getSupportedClass()}、
     * {@link ApiServer#getBaseUrlList()}）
     * @param apiServerClass ApiServer类型信息
     * @param <AS> ApiServer类型
     * @return ApiServer实例
     */
    public <AS extends ApiServer> AS getApiServer(Class<AS> apiServerClass) {
        // Lookup is delegated entirely to ApiServerHolder.obtainApiServer.
        return apiServerHolder.obtainApiServer(apiServerClass);
    }

    /**
     * 获取指定Url所匹配的ApiServer实例。
     * @param baseUrl 访问URL
     * @return ApiServer实例，没有通过指定Url找到匹配的ApiServer类型时返回null。
     */
    public ApiServer getApiServer(String baseUrl) {
        // A URL that matches no registered type gives null here instead of throwing, unlike
        // getOkHttpClient(String).
        Class<? extends ApiServer> apiServerClass = getApiServerClass(baseUrl);
        if (apiServerClass == null) {
            return null;
        }
        return getApiServer(apiServerClass);
    }

    /**
     * 获取指定Url所匹配的ApiServer类型信息。
     * @param baseUrl URL
     * @return Url所匹配的ApiServer类型
     */
    public Class<? extends ApiServer> getApiServerClass(String baseUrl) {
        return apiServerHolder.getApiServerClass(baseUrl);
    }

    /**
     * 获取Url地址所支持的的OkHttpClient实例。
     * @param baseUrl URL
     * @return URL地址所使用的的OkHttpClient实例
     * @throws IllegalArgumentException 没有找到匹配的ApiServer类型
     */
    public OkHttpClient getOkHttpClient(String baseUrl) {
        Class<? extends ApiServer> apiServerClass = getApiServerClass(baseUrl);
        // The lookup result is logged before the null check, so URLs that fail to match still show
        // up in the debug log with a null type.
        UpCloudLog.logger().debug("UpCloud.getOkHttpClient(): url: {} -> {}", baseUrl, apiServerClass);
        checkNotNullApiServerClass(apiServerClass, baseUrl);
        return getOkHttpClient(apiServerClass);
    }

    private static void checkNotNullApiServerClass(Class<? extends ApiServer> apiServerClass, String baseUrl) {
        if (apiServerClass == null) {
            throw new IllegalArgumentException("ERROR! Can not find ApiServer by url: " + baseUrl);
        }
    }

    private static void checkNotNullApiServer(ApiServer apiServer, Class<? extends ApiServer> apiServerClass) {
        if (apiServer == null) {
            throw new IllegalArgumentException("ERROR! Can not find ApiServer: " + apiServerClass);
        }
    }

    /**
     * 获取ApiServer类型所使用的的OkHttpClient实例。该实例是根据ApiServer类型所创建，
     * CSDK实现里属于单例，一个ApiServer一个OkHttpClient实例。
     * @param apiServerClass ApiServer类型
     * @return OkHttpClient实例
     * @throws IllegalArgumentException 没有找到匹配的ApiServer类型
     */
    public OkHttpClient getOkHttpClient(Class<? extends ApiServer> apiServerClass) {
        // On a miss the client is created, but only a non-null result is stored, so a server whose
        // builder is null is asked again on each call.
        OkHttpClient client = okHttpClientMap.get(apiServerClass);
        if (client == null) {
            client = createOkHttpClient(apiServerClass);
        }
        if (client != null) {
            // On a hit this stores the same client again under the same key, leaving the map's
            // contents unchanged.
            okHttpClientMap.put(apiServerClass, client);
            UpCloudLog.logger().debug("UpCloud.getOkHttpClient(): okHttpClientMap put:  {} -> {}", apiServerClass, client);
        }
        return client;
    }

    // 获取CSDK公用的OkHttpClient
    public OkHttpClient getDefaultOkHttpClient() {
        // This is the unconfigured okHttpclient field, not one of the per-type clients.
        return okHttpclient;
    }


    /**
     * 创建指定ApiServer类型的的OkHttpClient实例。每次调用该方法，SDK都会尝试创建一个新的OkHttpClient实例，
     * 建议通过方法{@link UpCloud#getOkHttpClient(Class)}来获取对应ApiServer类型的OkHttpClient，
     * 如果找不到，SDK则自动创建一个类型实例，并以单例方式进行保存。
     * @param apiServerClass ApiServer类型
     * @return ApiServer类型所使用的的OkHttpClient实例
     * @throws IllegalArgumentException 没有找到匹配的ApiServer类型
     */
    public OkHttpClient createOkHttpClient(Class<? extends ApiServer> apiServerClass) {
        UpCloudLog.logger().info("UpCloud.createOkHttpClient() called with: apiServerClass = [{}]", apiServerClass);
        // An unregistered type yields null here, which the next check turns into
        // IllegalArgumentException.
        ApiServer apiServer = getApiServer(apiServerClass);
        checkNotNullApiServer(apiServer, apiServerClass);
        // Null if initialize has not run (NullPointerException), and null can be passed to the
        // builder if the Context was collected.
        Context context = contextWeakReference.get();
        //noinspection ConstantConditions
        OkHttpClient.Builder builder = apiServer.createOkHttpBuilder(context);
        // A null builder means the server supplies no client; null is returned and nothing is
        // cached by the caller.
        if (builder == null) {
            return null;
        }

        // OkHttp runs application interceptors in the order they are added, so these two run after
        // any interceptor the server placed on its builder.
        builder.addInterceptor(traceRepeater);
        builder.addInterceptor(statisticsRepeater);
        builder.dns(httpDns);

        // Sharing the pool and dispatcher lets connections and queued calls be reused across all
        // ApiServer types.
        builder.connectionPool(connectionPool);
        builder.dispatcher(dispatcher);
        UpCloudLog.logger().info("UpCloud.createOkHttpClient() share dispatcher called with: apiServerClass = [{}]", apiServerClass);

        // The hook runs last and its returned builder is the one built, so a server can override
        // the DNS, pool or dispatcher set above.
        builder = apiServer.onOkHttpBuilderCreated(builder, context);
        return builder.build();
    }

    /**
     * 创建指定Url的SDK API服务操作对象。该对象是根据Url地址所匹配的ApiServer类型所创建的Retrofit的接口操作。
     * @param baseUrl 访问URL
     * @param apiClass SDK API服务操作类型
     * @param <T> Retrofit接口类型
     * @return SDK API服务操作对象
     * @throws IllegalArgumentException 没有找到匹配的ApiServer类型
     */
    public <T> T createRetrofitApi(String baseUrl, Class<T> apiClass) {
        Class<? extends ApiServer> apiServerClass = getApiServerClass(baseUrl);
        // Same steps as getOkHttpClient(String): an unmatched URL throws IllegalArgumentException
        // after being logged.
        UpCloudLog.logger().info("UpCloud.createRetrofitApi(): baseUrl: {} -> {}", baseUrl, apiServerClass);
        checkNotNullApiServerClass(apiServerClass, baseUrl);
        return createRetrofitApi(apiServerClass, baseUrl, apiClass);
    }

    /**
     * 创建指定ApiServer类型及Url的SDK API服务操作对象。该对象是根据Url地址所匹配的ApiServer类型所创建的Retrofit的接口操作。
     * 该方法与{@link UpCloud#createRetrofitApi(String, Class)}等效，CSDK选择使用Map映射机制以加快Retrofit查找过程。
     * @param apiServerClass ApiServer类型
     * @param baseUrl 访问URL
     * @param apiClass SDK API服务操作类型
     * @param <T> Retrofit接口类型
     * @return SDK API服务操作对象
     * @throws IllegalArgumentException 没有找到匹配的ApiServer类型
     */
    public <T> T createRetrofitApi(Class<? extends ApiServer> apiServerClass, String baseUrl, Class<T> apiClass) {
        Retrofit retrofit = getRetrofit(apiServerClass, baseUrl);
        // Null when the server's createRetrofitBuilder returned null.
        if (retrofit == null) {
            return null;
        }
        // The Retrofit instance is cached, but create builds a new interface proxy on each call.
        return retrofit.create(apiClass);
    }

    /**
     * 创建指定ApiServer类型的 SDK API服务操作对象。该对象是根据ApiServer类型所创建的Retrofit的接口操作。
     * @param apiServerClass ApiServer类型
     * @param apiClass SDK API服务操作类型
     * @param <T> Retrofit接口类型
     * @return SDK API服务操作对象
     * @throws IllegalArgumentException 没有找到匹配的ApiServer类型
     */
    public <T> T createRetrofitApi(Class<? extends ApiServer> apiServerClass, Class<T> apiClass) {
        ApiServer apiServer = getApiServer(apiServerClass);
        checkNotNullApiServer(apiServer, apiServerClass);

        // The first URL in the list is the default; for a list of two addresses, index 0 is used
        // and the second is ignored here.
        List<String> baseUrlList = apiServer.getBaseUrlList();
        if (baseUrlList == null || baseUrlList.isEmpty()) {
            throw new IllegalArgumentException("ERROR! Can not find default base url by ApiServer: " + apiServerClass);
        }
        return createRetrofitApi(apiServerClass, baseUrlList.get(0), apiClass);
    }

    /**
     * 获取ApiServer类型及URL对应的Retrofit实例，不存在时创建并缓存。
     * @param apiServerClass ApiServer类型
     * @param baseUrl Retrofit访问URL
     * @return Retrofit实例
     */
    public Retrofit getRetrofit(Class<? extends ApiServer> apiServerClass, String baseUrl) {
        // Key uses both the type and the exact URL string, so URLs that differ only in a trailing
        // slash are cached separately.
        Pair<Class<? extends ApiServer>, String> pair = Pair.create(apiServerClass, baseUrl);
        Retrofit retrofit = retrofitMap.get(pair);
        if (retrofit == null) {
            // Same miss handling as getOkHttpClient: a null result is not cached and creation is
            // retried on the next call.
            retrofit = createRetrofit(apiServerClass, baseUrl);
        }
        if (retrofit != null) {
            retrofitMap.put(pair, retrofit);
            UpCloudLog.logger().debug("UpCloud.getRetrofit(): retrofitMap put: {} -> {}", pair, retrofit);
        }
        return retrofit;
    }

    /**
     * 通过ApiServer类型即对应URL地址创建Retrofit实例。每次调用该方法，SDK都会尝试创建一个新的Retrofit实例，
     * 建议通过方法{@link UpCloud#getRetrofit(Class, String)}来获取对应ApiServer类型及地址下的Retrofit对象，
     * 如果找不到，SDK则自动创建一个类型实例，并以单例方式进行保存。
     * @param apiServerClass ApiServer类型
     * @param baseUrl Retrofit访问URL
     * @return Retrofit实例
     */
    public Retrofit createRetrofit(Class<? extends ApiServer> apiServerClass, String baseUrl) {
        UpCloudLog.logger().debug("UpCloud.createRetrofit() called with: apiServerClass = [{}], baseUrl = [{}]",
                apiServerClass, baseUrl);
        ApiServer apiServer = getApiServer(apiServerClass);
        checkNotNullApiServer(apiServer, apiServerClass);
        Context context = contextWeakReference.get();
        //noinspection ConstantConditions
        Retrofit.Builder builder = apiServer.createRetrofitBuilder(context);
        if (builder == null) {
            return null;
        }
        // Reuses or creates the cached per-type client, so every Retrofit of one type shares a
        // single client.
        OkHttpClient okHttpClient = getOkHttpClient(apiServerClass);
        if (okHttpClient != null) {
            builder.callFactory(okHttpClient);
        }
        // With a null baseUrl the server's builder must already carry one, because Retrofit's
        // build() throws when no base URL is set.
        if (baseUrl != null) {
            builder.baseUrl(baseUrl);
        }
        // The server hook runs after the call factory and URL are set and can override either.
        builder = apiServer.onRetrofitBuilderCreated(builder, context);
        return builder.build();
    }

    /**
     * dynamicSign方式的HTTP GET请求。该方法属于一次性、临时性调用，不应该被过于频繁地调用或在主线程中调用。
     * @param url   请求URL
     * @param signKey   签名Key
     * @param headers   请求头列表
     * @param mediaType 请求体媒体类型
     * @param content   请求体字符串内容
     * @return 响应结果
     */
    public UpBaseResult<String> dynamicSignGet(String url, String signKey, Map<String, String> headers,
                                               MediaType mediaType, String content) throws IOException {
        // Only methodPost differs from dynamicSignPost; both pass the caller's headers, content
        // type, body and sign key into one request.
        DynamicSignRequest request = new DynamicSignRequest.Builder()
                .methodGet()
                .setUrl(url)
                .setHeaders(headers)
                .setContentType(mediaType)
                .setContent(content)
                .setSignKey(signKey)
                .build();
        // Both helpers are synchronized and lazy, so the first dynamic-sign call also builds the
        // OmsAppApi and the common client.
        OmsAppApi api = getOmsAppApi();
        OkHttpClient okHttpClient = getCommonOkHttpClient();
        DynamicSignRequestExecutor executor = new DynamicSignRequestExecutor(api, okHttpClient, request);
        // A new executor is made per call; the exception thrown through this method is
        // IOException.
        return executor.execute();
    }

    /**
     * dynamicSign方式的HTTP POST请求。该方法属于一次性、临时性调用，不应该被过于频繁地调用或在主线程中调用。
     * @param url   请求URL
     * @param signKey   签名Key
     * @param headers   请求头列表
     * @param mediaType 请求体媒体类型
     * @param content   请求体字符串内容
     * @return 响应结果
     */
    public UpBaseResult<String> dynamicSignPost(String url, String signKey, Map<String, String> headers,
                                                MediaType mediaType, String content) throws IOException {
        DynamicSignRequest request = new DynamicSignRequest.Builder()
                .methodPost()
                .setUrl(url)
                .setHeaders(headers)
                .setContentType(mediaType)
                .setContent(content)
                .setSignKey(signKey)
                .build();
        OmsAppApi api = getOmsAppApi();
        OkHttpClient okHttpClient = getCommonOkHttpClient();
        DynamicSignRequestExecutor executor = new DynamicSignRequestExecutor(api, okHttpClient, request);
        return executor.execute();
    }

    /**
     * DynamicSignApi请求方法
     * @param request   请求体对象
     * @param callback   请求回调
     */
    public void dynamicSignRequest(DynamicSignRequest request, UpBaseCallback<String> callback) {
        OmsAppApi api = getOmsAppApi();
        OkHttpClient okHttpClient = getCommonOkHttpClient();
        DynamicSignRequestExecutor executor = new DynamicSignRequestExecutor(api, okHttpClient, request);
        // Unlike the Get and Post variants, the caller builds the request and the result arrives
        // through the callback.
        executor.enqueue(callback);
    }

    /**
     * Synchronized so concurrent first calls create one client. It uses the httpDns wrapper and
     * the 15-second default, but not the repeaters, pool or dispatcher.
     */
    private synchronized OkHttpClient getCommonOkHttpClient() {
        OkHttpClient client = okHttpClientRef.get();
        if (client == null) {
            client = HttpClientFactory.createDefaultClient(httpDns);
            okHttpClientRef.set(client);
        }
        return client;
    }

    private synchronized OmsAppApi getOmsAppApi() {
        OmsAppApi api = omsAppApiRef.get();
        if (api == null) {
            // Goes through createRetrofitApi, so OmsAppApiServer must be registered (for example
            // as a preset) or IllegalArgumentException is thrown; a null result is not cached and
            // is retried next time.
            api = createRetrofitApi(OmsAppApiServer.class, "https://oms.cloud.example/omsappapi/", OmsAppApi.class);
            omsAppApiRef.set(api);
        }
        return api;
    }

    /**
     * Private and called only from initialize.
     */
    private synchronized void setClientIdProvider(ClientIdProvider clientIdProvider) {
        UpCloudLog.logger().info("[ClientId] setClientIdProvider method call. clientIdProvider is {}.", clientIdProvider);
        clientIdProviderRef.set(clientIdProvider);
    }

    /**
     * SDK单例内部私有类，约定必须使用{@code getInitializer}方式创建实例。
     */
    private static class SingletonHolder {

        /**
         * Set to true once by initialize and never reset in this class, so the SDK can be
         * initialized only once per process.
         */
        static AtomicBoolean isInitialized = new AtomicBoolean(false);
        /**
         * The instance exists as soon as the holder class loads; getInstance withholds it until
         * the flag is set.
         */
        static UpCloud instance = new UpCloud();
    }



    /**
     * SDK配置及创建类型。
     */
    public static class Initializer {
        private Context context;
        /**
         * Preset ApiServers are registered unless this is turned off.
         */
        private boolean isEnablePresetApiServers = true;
        private Interceptor traceInterceptor;
        private RequestFilter traceRequestFilter;

        private Interceptor statisticsInterceptor;
        private RequestFilter statisticsRequestFilter;

        /**
         * HTTP DNS stays off with a null delegate unless enableHttpDns is called.
         */
        private boolean isEnableHttpDns = false;
        private Dns httpDns = null;

        /**
         * Private so instances come only from getInitializer.
         */
        private Initializer() {}

        /**
         * 【必需】配置SDK环境，如网络、网络请求日志文件等相关操作。
         * @param context SDK Context对象
         * @return SDK配置及创建类型
         */
        public Initializer setContext(Context context) {
            this.context = context;
            return this;
        }


        /**
         * 配置是否初始化默认ApiServer列表。
         * @param isEnablePresetApiServers 初始化ApiServer列表配置
         * @return SDK配置及创建类型
         */
        public Initializer setIsEnablePresetApiServers(boolean isEnablePresetApiServers) {
            this.isEnablePresetApiServers = isEnablePresetApiServers;
            return this;
        }

        /**
         * 【可选】配置Trace级别拦截器。
         * @param traceInterceptor Trace级别拦截器
         * @return SDK配置及创建类型
         */
        public Initializer setTraceInterceptor(Interceptor traceInterceptor) {
            this.traceInterceptor = traceInterceptor;
            return this;
        }

        /**
         * 【可选】配置Trace级别过滤器。
         * @param traceRequestFilter Trace级别过滤器
         * @return SDK配置及创建类型
         */
        public Initializer setTraceRequestFilter(RequestFilter traceRequestFilter) {
            this.traceRequestFilter = traceRequestFilter;
            return this;
        }

        /**
         * 配置Statistics级别拦截器。
         * @param statisticsInterceptor Statistics级别拦截器
         * @return SDK配置及创建类型
         */
        public Initializer setStatisticsInterceptor(Interceptor statisticsInterceptor) {
            this.statisticsInterceptor = statisticsInterceptor;
            return this;
        }

        /**
         * 【可选】配置Statistics级别过滤器。
         * @param statisticsRequestFilter Statistics级别过滤器
         * @return SDK配置及创建类型
         */
        public Initializer setStatisticsRequestFilter(RequestFilter statisticsRequestFilter) {
            this.statisticsRequestFilter = statisticsRequestFilter;
            return this;
        }

        /**
         * 【可选】配置HTTPDNS解析实现类，开启HttpDns状态。
         * @param httpDns HTTPDNS解析实现类
         * @return SDK配置及创建类型
         */
        public Initializer enableHttpDns(Dns httpDns) {
            // A null argument throws NullPointerException with this message before any field
            // changes.
            Objects.requireNonNull(httpDns, "HttpDns instance cannot be NULL.");
            this.isEnableHttpDns = true;
            this.httpDns = httpDns;
            return this;
        }

        /**
         * 调用该方法以配置好的信息初始化并初始化SDK。
         * @return SDK入口类实例{@code UpCloud}
         */
        public UpCloud initialize(ClientIdProvider clientIdProvider) {
            // Every Initializer configures the same singleton; a second call throws
            // IllegalStateException.
            return SingletonHolder.instance.initialize(this, clientIdProvider);
        }


    }

    private UpCloud initialize(Initializer initializer, ClientIdProvider clientIdProvider) {
        // The flag is claimed before the Context check, so a call that fails on a null Context
        // still leaves later initialize calls throwing IllegalStateException.
        if (!SingletonHolder.isInitialized.compareAndSet(false, true)) {
            throw new IllegalStateException("ERROR! UpCloud has already been initialized !");
        }

        Context context = initializer.context;
        if (context == null) {
            throw new IllegalArgumentException("ERROR! The Context is null !");
        }

        // Runs before any step that logs, because UpCloudLog.logger() is null until then; it
        // throws if the logger was already initialized.
        UpCloudLog.initialize();
        contextWeakReference = new WeakReference<>(context);

        if (initializer.isEnablePresetApiServers) {
            apiServerHolder.registerPresetApiServers();
        }

        // Interceptors are replaced only when supplied, but filters are always set, even to null.
        if (initializer.traceInterceptor != null) {
            setTraceInterceptor(initializer.traceInterceptor);
        }
        setTraceRequestFilter(initializer.traceRequestFilter);
        if (initializer.statisticsInterceptor != null) {
            setStatisticsInterceptor(initializer.statisticsInterceptor);
        }
        setStatisticsRequestFilter(initializer.statisticsRequestFilter);
        // The delegate is set even when null, and the enabled flag is false unless enableHttpDns
        // was called.
        setHttpDns(initializer.httpDns);
        setHttpDnsEnabled(initializer.isEnableHttpDns);
        setClientIdProvider(clientIdProvider);
        return this;
    }
}
