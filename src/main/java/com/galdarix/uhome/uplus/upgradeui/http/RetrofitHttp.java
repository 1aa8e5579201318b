/*
 * Provides the network calls for the upgrade UI through a lazily created singleton. The singleton
 * wraps a Retrofit client built on OkHttp with a 10-second connect timeout and a retry
 * interceptor, and it calls UpVersionServerApi using Gson bodies and RxJava 2 Observables.
 * checkVersion returns a cold Observable that maps the server reply to ServiceVersionData.
 * popupReport subscribes on the IO scheduler itself. getInstance reads UpgradeManager's config on
 * every call to choose the base URL.
 */
package com.galdarix.uhome.uplus.upgradeui.http;

import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgradeui.http.entity.ReportRequest;
import com.galdarix.uhome.uplus.upgradeui.http.entity.ReportResponse;
import com.galdarix.uhome.uplus.upgradeui.http.entity.UpVersionResponse;
import com.galdarix.uhome.uplus.upgradeui.http.entity.UpVersionServerApi;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHttp {
    private static final int DEFAULT_TIMEOUT = 10;

    /**
     * getInstance overwrites this on every call according to the configured environment; the
     * constructor reads it only once.
     */
    public static String baseUrl = "https://gateway.example/api-gw/upmapi/"; // 生产环境。

    private UpVersionServerApi apiService;
    private static RetrofitHttp sIsntance;

    public static RetrofitHttp getInstance() {

        UpgradeConfig upgradeConfig = UpgradeManager.getInstance().getConfig();
        // Any environment other than PRODUCT selects the test gateway.
        if (upgradeConfig.getUpgradeEnv() == UpgradeEnv.PRODUCT) {
            baseUrl = "https://gateway.example/api-gw/upmapi/";
        } else {
            baseUrl = "https://gateway-test.example/api-gw/upmapi/"; // 测试环境。
        }

        // The Retrofit client is built with whatever baseUrl holds at first creation. Later
        // environment changes update the field but not the existing client.
        if (sIsntance == null) {
            synchronized (RetrofitHttp.class) {
                if (sIsntance == null) {
                    sIsntance = new RetrofitHttp();
                }
            }
        }
        return sIsntance;
    }

    private RetrofitHttp() {
        // With 2 retries, a request is sent at most three times.
        RetryInterceptor retryInterceptor = new RetryInterceptor(2);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(retryInterceptor)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        apiService = retrofit.create(UpVersionServerApi.class);
    }

    /**
     * 检查版本更新
     *
     * @return 服务器版本
     */
    public Observable<ServiceVersionData> checkVersion(UpVersionRequest request) {
        // Nothing is sent until subscription. No scheduler is set here, so the call runs on the
        // subscribing thread unless the caller adds subscribeOn.
        return Observable.just(request)
                .flatMap(new Function<UpVersionRequest, ObservableSource<UpVersionResponse>>() {
                    @Override
                    public ObservableSource<UpVersionResponse> apply(UpVersionRequest versionRequest) {
                        return apiService.checkVersion(versionRequest);
                    }
                }).map(new Function<UpVersionResponse, ServiceVersionData>() {
                    @Override
                    public ServiceVersionData apply(UpVersionResponse versionResponse) {

                        UpgradeUILog.logger().info("checkVersion map versionResponse=" + versionResponse);
                        // A null or non-success reply becomes an empty ServiceVersionData rather
                        // than an error. Transport failures still reach onError after the
                        // doOnError log below.
                        if (versionResponse != null && versionResponse.isSuccess()) {
                            return versionResponse.getServiceVersionData();
                        }
                        return new ServiceVersionData();
                    }
                }).doOnNext(new Consumer<ServiceVersionData>() {
                    @Override
                    public void accept(ServiceVersionData versionInfo) {

                        UpgradeUILog.logger().info("checkVersion doOnNext versionInfo=" + versionInfo);

                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        UpgradeUILog.logger().error("checkVersion doOnError error=" + throwable);
                    }
                });
    }

    public void popupReport(ReportRequest reportRequest) {

        UpgradeUILog.logger().info("popupReport reportRequest=" + reportRequest);
        Observable<ReportResponse> reportResponseObservable = apiService.popupReport(reportRequest);
        // Fire-and-forget: errors are only logged, and the disposable is not kept.
        reportResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ReportResponse>() {
                    @Override
                    public void accept(ReportResponse reportResponse) throws Exception {

                        // The reply is logged whether or not its retCode marks success; nothing
                        // else checks it.
                        UpgradeUILog.logger().info("popupReport reportResponse=" + reportResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        UpgradeUILog.logger().error("popupReport error=" + throwable);
                    }
                });
    }

    /**
     * Sends a request again while its response is not successful (status outside 200 to 299) and
     * fewer than maxRetry retries have been made. With maxRetry 2, replies of 500, 500 and 500
     * mean three attempts, and the last 500 is returned. A 503 followed by a 200 stops after the
     * second attempt.
     */
    public class RetryInterceptor implements Interceptor {
        private int maxRetry;
        private int retryNum = 0;

        public RetryInterceptor(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // An IOException from proceed is not caught here, so network failures propagate
            // without a retry; only HTTP error statuses repeat the request.
            Response response = chain.proceed(request);

            while (!response.isSuccessful() && retryNum < maxRetry) {
                retryNum++;
                UpgradeUILog.logger().info("retryNum=" + retryNum);
                // Each discarded response is closed before the next attempt, which releases its
                // body and connection.
                response.close();
                response = chain.proceed(request);
            }
            // The counter belongs to the single interceptor instance in the client, so resetting
            // it here gives the next request the full retry count.
            retryNum = 0;
            return response;
        }
    }

}
