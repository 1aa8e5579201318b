/*
 * Exposes networking to web pages in the H5 container: connectivity checks, network details,
 * request signing, HTTP verbs, file transfers, domain-to-IP lookup and OSS operations.
 * onInitialize builds an UpNetworkProxy backed by HTTP, signature, network and OSS plugins, plus a
 * separate dynamic-sign request object. onPrepare registers the action names, and handleEvent
 * routes each action through three chained switches to one handler. Most handlers subscribe to an
 * Observable from the proxy on the io scheduler, move back to the Android main thread, wrap the
 * data with CommonResultHelper and answer through the bridge context. Failures go to
 * handleException, which turns them into an error JSON for the page.
 */
package com.galdarix.uhome.nebula.network;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.network.impl.NebulaDynamicSignRequest;
import com.galdarix.uhome.nebula.network.impl.UpNetworkProxyImpl;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugins.http.UpHttpPlugin;
import com.galdarix.uhome.uplus.plugins.network.UpNetworkPlugin;
import com.galdarix.uhome.uplus.plugins.oss.UpOssPlugin;
import com.galdarix.uhome.uplus.plugins.signature.UpSignaturePlugin;
import com.galdarix.uhome.uplus.plugins.signature.UpSigner;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * The two instance fields below are set in onInitialize and shared by every handler, so
 * onInitialize must run before any event reaches handleEvent. Each call to a handler starts its
 * own subscription; the handlers keep no per-call state in fields, except the callback of the
 * dynamic signer.
 */
public class UpNetworkModule extends H5SimplePlugin {

    // 是否联网
    public static final String ACTION_ONLINE = "isOnline";
    // 获取MAC地址
    public static final String ACTION_WIFI_MAC = "getWifiMacAddress";
    // 获取网络信息
    public static final String ACTION_NET_INFO = "getNetworkInfo";
    // 签名请求
    public static final String ACTION_SIGN_REQUEST = "signRequest";
    // 动态签名请求
    public static final String ACTION_DYNAMIC_SIGN_REQUEST = "dynamicSignRequest";
    /**
     * 网络
     */
    // Get请求
    public static final String ACTION_GET = "get";
    // Post请求
    public static final String ACTION_POST = "post";
    // Put请求
    public static final String ACTION_PUT = "put";
    // Delete请求
    public static final String ACTION_DELETE = "delete";
    // 上传文件
    public static final String ACTION_UPLOAD = "uploadFile";
    // 下载文件
    public static final String ACTION_DOWN = "downloadFile";
    // 特殊签名
    public static final String GET_SPECIAL_SIGN = "getSpecialSign";
    // 域名解析成IP
    public static final String ACTION_TRANSFORM_IP = "domainTransformToIP";
    /**
     * OSS
     */
    // 上传媒体文件（视频 图片等）
    public static final String ACTION_UPLOAD_MEDIA_FILES = "uploadMediaFiles";
    // 初始化oss
    public static final String ACTION_INIT_OSS = "aliyunOSSInit";
    // 上传文件到oss
    public static final String ACTION_UPLOAD_OSS = "uploadFilesByAliyunOSS";
    // 从oss下载文件
    public static final String ACTION_DOWNLOAD_OSS = "downloadFilesByAliyunOSS";
    // 删除oss文件
    public static final String ACTION_DELETE_OSS = "deleteFilesByAliyunOSS";

    /**
     * Matched as a substring of the reported SSID, not by equality. A value that only contains
     * this text, such as one wrapped in angle brackets, is still treated as unknown, and its ssid
     * is returned as null.
     */
    private static final String UNKNOWN_SSID = "unknown ssid";

    /**
     * 错误码
     */
    public static final String ERROR_CODE_NONE_NETWORK = "180000";
    /**
     * These codes pair by suffix with the ERROR_INFO_ messages below, for example
     * ERROR_CODE_WIFI_DISABLED with ERROR_INFO_WIFI_DISABLED. Adding a code therefore means adding
     * its message under the same suffix.
     */
    public static final String ERROR_CODE_UNKNOWN_TYPE = "180001";
    public static final String ERROR_CODE_GET_INFO_ERROR = "180002";
    public static final String ERROR_CODE_WIFI_DISABLED = "180003";

    /**
     * 错误信息
     */
    public static final String ERROR_INFO_NONE_NETWORK = "无可用连接信息";
    public static final String ERROR_INFO_UNKNOWN_TYPE = "未知的网络连接";
    public static final String ERROR_INFO_GET_INFO_ERROR = "获取网络信息出错";
    public static final String ERROR_INFO_WIFI_DISABLED = "WiFi模块未启用";

    /**
     * 代理实例
     */
    private UpNetworkProxy networkProxy;

    /**
     * 动态签名请求
     */
    private NebulaDynamicSignRequest dynamicSignRequest;

    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        NebulaLog.logger().info("UpNetworkModule onInitialize");
        // The Application given to UpHttpPlugin comes from LauncherApplicationAgent, not from the
        // node or any page. Each initialization builds a new proxy and a new dynamic signer,
        // replacing any earlier instances held in the fields.
        Application application = LauncherApplicationAgent.getInstance().getApplicationContext();

        // 网络模块初始化
        networkProxy = new UpNetworkProxyImpl(new UpHttpPlugin(application), new UpSignaturePlugin(), new UpNetworkPlugin(), new UpOssPlugin());

        // 动态签名服务调用实例
        dynamicSignRequest = new NebulaDynamicSignRequest();

        //获取动态签名Plugin
        UpNetworkPlugin upNetworkPlugin = new UpNetworkPlugin();
        // The dynamic signer gets its own new UpNetworkPlugin as delegate. This is a different
        // instance from the one passed to the proxy above.
        dynamicSignRequest.setDelegate(upNetworkPlugin);

    }

    /**
     * Registers every action this plugin answers. An action must be added here and also matched in
     * one of the three dispatch switches. If it is only registered, handleOSS returns false for
     * it. If it is only matched, the filter does not route it here.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(ACTION_ONLINE);
        filter.addAction(ACTION_WIFI_MAC);
        filter.addAction(ACTION_NET_INFO);
        filter.addAction(ACTION_SIGN_REQUEST);
        filter.addAction(ACTION_DYNAMIC_SIGN_REQUEST);
        filter.addAction(ACTION_GET);
        filter.addAction(ACTION_POST);
        filter.addAction(ACTION_PUT);
        filter.addAction(ACTION_DELETE);
        filter.addAction(ACTION_UPLOAD);
        filter.addAction(ACTION_DOWN);
        filter.addAction(ACTION_TRANSFORM_IP);
        filter.addAction(ACTION_UPLOAD_MEDIA_FILES);
        filter.addAction(ACTION_INIT_OSS);
        filter.addAction(ACTION_UPLOAD_OSS);
        filter.addAction(ACTION_DOWNLOAD_OSS);
        filter.addAction(ACTION_DELETE_OSS);
        filter.addAction(GET_SPECIAL_SIGN);
    }

    /**
     * Dispatch is split across handleEvent, handleHttp and handleOSS. Each switch handles its own
     * group, and its default branch passes the action on to the next, so only an action unmatched
     * by all three yields false. Most handlers start asynchronous work and return at once, so true
     * means the action was accepted, not that its result has been sent.
     */
    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {

        NebulaLog.logger().info("module: {}, action: {}, param: {}", this.getClass().getSimpleName(), event.getAction(), event.getParam());

        switch (event.getAction()) {
            case ACTION_ONLINE:
                isOnline(event, context);
                break;
            case ACTION_WIFI_MAC:
                getWifiMacAddress(event, context);
                break;
            case ACTION_NET_INFO:
                getNetworkInfo(event, context);
                break;
            case ACTION_SIGN_REQUEST:
                signRequest(event, context);
                break;
            case ACTION_DYNAMIC_SIGN_REQUEST:
                dynamicSignRequest(event, context);
                break;
            default:
                return handleHttp(event, context);
        }

        return true;
    }


    /**
     * Second stage of dispatch, for HTTP verbs, plain file transfer, special signing, domain
     * lookup and media upload. Any other action goes on to handleOSS, and that return value
     * becomes the result of handleEvent.
     */
    private boolean handleHttp(final H5Event event, final H5BridgeContext context) {
        switch (event.getAction()) {
            case ACTION_GET:
                getRequest(event, context);
                break;
            case ACTION_POST:
                postRequest(event, context);
                break;
            case ACTION_PUT:
                putRequest(event, context);
                break;
            case ACTION_DELETE:
                deleteRequest(event, context);
                break;
            case ACTION_UPLOAD:
                uploadFileRequest(event, context);
                break;
            case ACTION_DOWN:
                downFileRequest(event, context);
                break;
            case GET_SPECIAL_SIGN:
                getSpecialSign(event, context);
                break;
            case ACTION_TRANSFORM_IP:
                domainTransformToIP(event, context);
                break;
            case ACTION_UPLOAD_MEDIA_FILES:
                uploadMediaFileRequest(event, context);
                break;
            default:
                return handleOSS(event, context);
        }

        return true;
    }

    /**
     * Last stage of dispatch. Returning false here is the only path on which handleEvent reports
     * an action as unhandled, and no bridge result is sent in that case.
     */
    private boolean handleOSS(final H5Event event, final H5BridgeContext context) {
        switch (event.getAction()) {
            case ACTION_INIT_OSS:
                initAliyunOSS(event, context);
                break;
            case ACTION_UPLOAD_OSS:
                uploadFilesByAliyunOSS(event, context);
                break;
            case ACTION_DOWNLOAD_OSS:
                downloadFilesByAliyunOSS(event, context);
                break;
            case ACTION_DELETE_OSS:
                deleteFilesByAliyunOSS(event, context);
                break;
            default:
                return false;
        }
        return true;
    }


    /**
     * Unlike the other OSS handlers, this one passes the bridge context to the proxy as well as
     * the event. The work is subscribed on the io scheduler and observed on the main thread, so
     * both callbacks, and therefore sendBridgeResult, run on the main thread.
     */
    private void initAliyunOSS(final H5Event event, final H5BridgeContext context) {
        networkProxy.initAliyunOSS(event, context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(data -> {
                            // obtainSuccessResult wraps the proxy data as a success result. Every
                            // success path in this class uses it, except dynamicSignRequest.
                            JSONObject out = CommonResultHelper.obtainSuccessResult(data);
                            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
                            context.sendBridgeResult(out);
                        },
                        throwable -> {
                            handleException(event.getAction(), throwable, context);
                        });
    }


    /**
     * 上传文件到oss, 上传进度通过publishFileProgress推送给页面
     */
    private void uploadFilesByAliyunOSS(final H5Event event, final H5BridgeContext h5BridgeContext) {
        // Unlike the single-result handlers, this Observable can emit many times: progress items
        // and then a final result. The Disposable passed to onSubscribe is not kept, so nothing in
        // this class can cancel the transfer. onComplete has nothing to do because the final
        // result is sent from onNext.
        networkProxy.uploadFilesByAliyunOSS(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                               @Override
                               public void onSubscribe(Disposable d) {

                               }

                               @Override
                               public void onNext(JSONObject jsonObject) {

                                   //文件上传的最终结果为Json对象，其中属性extraData和extraCode来自网络回调。
                                   JSONObject extraData = jsonObject.getJSONObject("extraData");
                                   String extraCode = jsonObject.getString("extraCode");
                                   JSONObject out;
                                   H5Page h5Page = event.getH5page();
                                   // Items whose extraCode equals 150001, compared ignoring case,
                                   // are routed as progress and pushed to the page as a
                                   // publishFileProgress event. Any other code is taken as the
                                   // final result and answered through the bridge context.
                                   if (extraCode.equalsIgnoreCase("150001")) {
                                       out = CommonResultHelper.obtainUploadProgressResult(extraData);
                                       // Progress can only be delivered while both the page and
                                       // its WebView exist. If either is gone, the update is
                                       // logged and dropped, but the subscription stays active and
                                       // a later final result still goes to the bridge context.
                                       if (h5Page == null || h5Page.getWebView() == null) {
                                           NebulaLog.logger().error("The uploadFilesByAliyunOSS is not running. Abort.");
                                       } else {
                                           NebulaLog.logger().error("The uploadFilesByAliyunOSS progress result={}", out);
                                           final String progressKey = "publishFileProgress";
                                           NebulaLog.logger().info("H5 JavascriptRunner {},out:{}", progressKey, out);

                                           // Progress is pushed through the page's bridge under
                                           // the publishFileProgress name, separately from the
                                           // bridge context. This lets many progress updates reach
                                           // the page while the original call is answered by the
                                           // final result.
                                           h5Page.getBridge().sendDataWarpToWeb(progressKey, out, null);
                                       }
                                   } else {
                                       out = CommonResultHelper.obtainSuccessResult(extraData);
                                       NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                                       // Each non-progress emission sends a result to the same
                                       // bridge context. The final item is therefore the answer to
                                       // the original call.
                                       h5BridgeContext.sendBridgeResult(out);
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   handleException(event.getAction(), e, h5BridgeContext);
                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }

    /**
     * Uses the same progress and result split as uploadFilesByAliyunOSS, including
     * obtainUploadProgressResult and the publishFileProgress name. Download progress therefore
     * reaches the page under the same event name and format as upload progress.
     */
    private void downloadFilesByAliyunOSS(final H5Event event, final H5BridgeContext h5BridgeContext) {
        networkProxy.downloadFilesByAliyunOSS(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                               @Override
                               public void onSubscribe(Disposable d) {

                               }

                               @Override
                               public void onNext(JSONObject jsonObject) {
                                   JSONObject extraData = jsonObject.getJSONObject("extraData");
                                   String extraCode = jsonObject.getString("extraCode");
                                   JSONObject out;
                                   H5Page h5Page = event.getH5page();
                                   if (extraCode.equalsIgnoreCase("150001")) {
                                       out = CommonResultHelper.obtainUploadProgressResult(extraData);
                                       if (h5Page == null || h5Page.getWebView() == null) {
                                           NebulaLog.logger().error("The downloadFilesByAliyunOSS is not running. Abort.");
                                       } else {
                                           NebulaLog.logger().error("The downloadFilesByAliyunOSS progress result={}", out);
                                           final String progressKey = "publishFileProgress";
                                           NebulaLog.logger().info("H5 JavascriptRunner {},out:{}", progressKey, out);

                                           h5Page.getBridge().sendDataWarpToWeb(progressKey, out, null);
                                       }
                                   } else {
                                       out = CommonResultHelper.obtainSuccessResult(extraData);
                                       NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                                       h5BridgeContext.sendBridgeResult(out);
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   handleException(event.getAction(), e, h5BridgeContext);

                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );


    }

    /**
     * Each emission is wrapped with obtainSuccessResult and sent as its own bridge result. Errors
     * from the io work arrive on the main thread and go to handleException.
     */
    private void deleteFilesByAliyunOSS(final H5Event event, final H5BridgeContext context) {
        networkProxy.deleteFilesByAliyunOSS(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            JSONObject out = CommonResultHelper.obtainSuccessResult(data);
                            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                            context.sendBridgeResult(out);
                        },
                        throwable -> {
                            handleException(event.getAction(), throwable, context);
                        });

    }


    /**
     * 域名解析成IP
     *
     * @param event
     * @param h5BridgeContext
     */
    private void domainTransformToIP(final H5Event event, final H5BridgeContext h5BridgeContext) {
        // The lookup runs on the io scheduler, off the main thread. The resolved data is wrapped
        // as a success result, and any error goes to handleException with this action name.
        networkProxy.domainTransformToIP(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            JSONObject out = CommonResultHelper.obtainSuccessResult(data);
                            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                            h5BridgeContext.sendBridgeResult(out);
                        },
                        throwable -> handleException(event.getAction(), throwable, h5BridgeContext));
    }

    /**
     * Unlike downloadFilesByAliyunOSS, this path does not read extraCode. Every emission is
     * treated as a result and sent through the bridge context, and no progress event is pushed to
     * the page.
     */
    private void downFileRequest(final H5Event event, H5BridgeContext context) {
        networkProxy.downloadRequest(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            JSONObject out = CommonResultHelper.obtainSuccessResult(data);
                            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                            context.sendBridgeResult(out);
                        },
                        throwable -> handleException(event.getAction(), throwable, context));
    }

    /**
     * Media upload uses the same progress scheme as the OSS transfers. Items with extraCode 150001
     * become publishFileProgress events on the page, and other items become the bridge result.
     */
    private void uploadMediaFileRequest(final H5Event event, final H5BridgeContext h5BridgeContext) {
        networkProxy.uploadMediaFileRequest(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        //文件上传的最终结果为Json对象，其中属性extraData和extraCode来自网络回调。
                        JSONObject extraData = jsonObject.getJSONObject("extraData");
                        String extraCode = jsonObject.getString("extraCode");
                        JSONObject out;
                        H5Page h5Page = event.getH5page();
                        if (extraCode.equalsIgnoreCase("150001")) {
                            // 上传中需要返回的数据
                            out = CommonResultHelper.obtainUploadProgressResult(extraData);
                            if (h5Page == null || h5Page.getWebView() == null) {
                                NebulaLog.logger().error("The UpNetworkModule is not running. Abort.");
                            } else {
                                final String progressKey = "publishFileProgress";
                                NebulaLog.logger().info("H5 JavascriptRunner {},out:{}", progressKey, out);
                                NebulaLog.logger().info("JavascriptRunner.run() : js = {}", out.toString());
                                h5Page.getBridge().sendDataWarpToWeb(progressKey, out, null);
                            }
                        } else {
                            //上传结果
                            out = CommonResultHelper.obtainSuccessResult(extraData);
                            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                            h5BridgeContext.sendBridgeResult(out);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleException(event.getAction(), e, h5BridgeContext);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Plain upload with no progress routing: each emission goes straight back through the bridge
     * context as a success result.
     */
    private void uploadFileRequest(final H5Event event, H5BridgeContext context) {
        networkProxy.uploadFileRequest(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            JSONObject out = CommonResultHelper.obtainSuccessResult(data);
                            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                            context.sendBridgeResult(out);
                        },
                        throwable -> handleException(event.getAction(), throwable, context));
    }


    /**
     * The delete, put, post and get handlers differ only in the proxy method they call. Each turns
     * the Observable's data into a success result on the main thread, so any change to how
     * responses are shaped must be made in all four.
     */
    private void deleteRequest(final H5Event event, H5BridgeContext context) {
        networkProxy.deleteRequest(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            JSONObject out = CommonResultHelper.obtainSuccessResult(data);
                            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                            context.sendBridgeResult(out);
                        },
                        throwable -> handleException(event.getAction(), throwable, context));
    }

    private void putRequest(final H5Event event, H5BridgeContext context) {
        networkProxy.putRequest(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            JSONObject out = CommonResultHelper.obtainSuccessResult(data);
                            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                            context.sendBridgeResult(out);
                        },
                        throwable -> handleException(event.getAction(), throwable, context));
    }

    private void postRequest(final H5Event event, H5BridgeContext context) {
        networkProxy.postRequest(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            JSONObject out = CommonResultHelper.obtainSuccessResult(data);
                            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                            context.sendBridgeResult(out);
                        },
                        throwable -> handleException(event.getAction(), throwable, context));
    }

    private void getRequest(final H5Event event, H5BridgeContext context) {
        networkProxy.getRequest(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            JSONObject out = CommonResultHelper.obtainSuccessResult(data);
                            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                            context.sendBridgeResult(out);
                        },
                        throwable -> handleException(event.getAction(), throwable, context));
    }

    /**
     * 联网检查
     *
     * @param event
     * @param context
     */
    private void isOnline(H5Event event, H5BridgeContext context) {
        // Runs synchronously on the thread that delivered the event. The proxy's answer for the
        // page's activity is wrapped as a success result and sent at once.
        JSONObject out = CommonResultHelper.obtainSuccessResult(networkProxy.isOnline(event.getActivity()));
        NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
        context.sendBridgeResult(out);
    }

    private void getWifiMacAddress(H5Event event, H5BridgeContext context) {
        // The synchronous lookup is wrapped in try/catch. Any exception from the proxy or from
        // building the result is passed to handleException, so the page gets an error result.
        try {
            JSONObject out = CommonResultHelper.obtainSuccessResult(networkProxy.getWifiMacAddress(event.getActivity()));
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
            context.sendBridgeResult(out);
        } catch (Exception e) {
            handleException(event.getAction(), e, context);
        }
    }

    private void getNetworkInfo(H5Event event, final H5BridgeContext h5BridgeContext) {
        // Only observeOn is applied here, not subscribeOn. The proxy's Observable and the map step
        // therefore run on whichever thread subscribes, the one that called handleEvent, unless
        // the proxy schedules the work itself.
        networkProxy.getNetworkInfo(event.getActivity())
                .map(new Function<UpNetwork, JSONObject>() {
                    @Override
                    public JSONObject apply(UpNetwork upNetwork) throws Exception {
                        JSONObject out = new JSONObject();

                        // type and ip are included for every network; the extra keys depend on the
                        // type value checked below.
                        CommonResultHelper.put(out, "type", upNetwork.getType());
                        CommonResultHelper.put(out, "ip", upNetwork.getIp());

                        // Type 0 adds cellType, and type 1 adds mac and ssid. Any other type
                        // leaves only type and ip. For example, a type 1 network with SSID MyNet
                        // yields type, ip, mac and ssid MyNet.
                        switch (upNetwork.getType()) {
                            case 0:
                                CommonResultHelper.put(out, "cellType", upNetwork.getCellType());
                                break;
                            case 1:
                                CommonResultHelper.put(out, "mac", upNetwork.getMac());
                                // A null or empty SSID passes through unchanged. Only a non-empty
                                // SSID containing UNKNOWN_SSID is replaced with null, so a value
                                // like <unknown ssid> is stored as null.
                                String ssid = upNetwork.getSsid();
                                // 未知的SSID不返回
                                CommonResultHelper.put(out, "ssid", (!TextUtils.isEmpty(ssid) && ssid.contains(UNKNOWN_SSID)) ? null : ssid);
                                break;
                            default:
                                break;
                        }

                        // The success wrapper is built inside map. A failure while putting the
                        // fields therefore reaches the error consumer instead of the success one.
                        return CommonResultHelper.obtainSuccessResult(out);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                               @Override
                               public void accept(JSONObject jsonObject) throws Exception {
                                   NebulaLog.logger().info(jsonObject.toString());
                                   NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
                                   h5BridgeContext.sendBridgeResult(jsonObject);
                               }
                           },
                        throwable -> handleException(event.getAction(), throwable, h5BridgeContext)
                );
    }

    /**
     * 获取特殊签名
     *
     * @param event
     * @param h5BridgeContext
     */
    private void getSpecialSign(H5Event event, final H5BridgeContext h5BridgeContext) {
        // The proxy gets the whole event, so it decides which params are read. The String it emits
        // is wrapped as success data on the main thread.
        networkProxy.getSpecialSign(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String data) throws Exception {
                                   JSONObject out = CommonResultHelper.obtainSuccessResult(data);
                                   NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                                   h5BridgeContext.sendBridgeResult(out);
                               }
                           },
                        throwable -> handleException(event.getAction(), throwable, h5BridgeContext)
                );
    }


    /**
     * 动态签名
     *
     * @param event
     * @param context
     */
    private void dynamicSignRequest(final H5Event event, final H5BridgeContext context) {
        // The callback is assigned on every call to the dynamicSignRequest field, which all calls
        // share, so the most recent assignment is the one in place. The result is converted with
        // NebulaHelper.convertJsonObject instead of obtainSuccessResult. It is then sent to the
        // context handed back to the callback, not to the one captured here.
        NebulaLog.logger().info("module: {}", this.getClass().getSimpleName());
        NebulaLog.logger().info("H5 {},param:{}", event.getAction(), event.getParam());

        //处理回调
        dynamicSignRequest.setCallback((success, data, callbackContext) -> {
            JSONObject resultData = NebulaHelper.convertJsonObject(data);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultData);
            callbackContext.sendBridgeResult(resultData);
        });

        // execute must come after setCallback: this handler answers the page only through that
        // callback.
        dynamicSignRequest.execute(event, context);
    }

    /**
     * Builds a signing request from the page params. url, signType, body and headers go into an
     * UpSigner, while timestamp, appId and appKey are resolved by UpNetworkHelper from the
     * activity and the header map. The Request then carries the signer, headers, method and two
     * flags to the proxy, and the String it emits is returned as success data.
     */
    private void signRequest(H5Event event, H5BridgeContext h5BridgeContext) {
        NebulaLog.logger().info("module: {}", this.getClass().getSimpleName());
        NebulaLog.logger().info("H5 {},param:{}", event.getAction(), event.getParam());

        String url = NebulaHelper.optString(event.getParam(), "url");
        String signType = NebulaHelper.optString(event.getParam(), "signType");
        String body = NebulaHelper.optString(event.getParam(), "body");
        final JSONObject headers = NebulaHelper.optJsonObject(event.getParam(), "headers");
        // 组装Header
        Map<String, String> headerMap = UpNetworkHelper.convertToMap(headers);

        // 签名的请求的签名时间戳
        String timestamp = UpNetworkHelper.getTimestamp(event.getActivity(), headerMap);
        // 签名的请求的AppId
        String appId = UpNetworkHelper.getAppId(event.getActivity(), headerMap);
        // The signer is filled before the appKey is known, because the appKey may need the
        // fallback below.
        final UpSigner jsApiSigner = new UpSigner();
        jsApiSigner.setAppId(appId);
        jsApiSigner.setBody(body);
        jsApiSigner.setUrl(url);
        jsApiSigner.setSignType(signType);
        jsApiSigner.setTimestamp(timestamp);
        String appKey = UpNetworkHelper.getAppKey(event.getActivity(), headerMap);
        // The fallback applies only when the helper returns a blank appKey; a non-blank key from
        // the helper always wins.
        if (UpBaseHelper.isBlank(appKey)) {
            // 从AndroidManifest中获取AppKey放入request中
            appKey = AppUtils.getAppKey(event.getActivity());
        }
        jsApiSigner.setAppKey(appKey);
        String method = NebulaHelper.optString(event.getParam(), "method");
        // transform defaults to false when the param is absent.
        boolean transform = NebulaHelper.optBoolean(event.getParam(), "transform", false);
        // useCache is true whenever the key is present in the params, whatever value it holds, and
        // false only when the key is missing.
        boolean useCache = event.getParam().containsKey("useCache");
        Request request = new Request();
        request.setUpSigner(jsApiSigner);
        request.setHeaders(headerMap);
        request.setTransform(transform);
        request.setMethod(method);
        request.setUseCache(useCache);

        // The success consumer is defined separately but works like the other handlers. The
        // emitted String is wrapped with obtainSuccessResult and sent on the main thread.
        Consumer<String> consumer = new Consumer<String>() {
            @Override
            public void accept(String data) throws Exception {
                JSONObject out = CommonResultHelper.obtainSuccessResult(data);
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
                h5BridgeContext.sendBridgeResult(out);
            }
        };

        // 开启请求
        networkProxy.signRequest(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer,
                        throwable -> handleException(event.getAction(), throwable, h5BridgeContext)
                );
    }


    /**
     * Exception统一处理方法
     *
     * @param action
     * @param throwable
     * @param context
     */
    private void handleException(final String action, final Throwable throwable, H5BridgeContext context) {

        // Logs the message and then the throwable itself before building the result. A
        // JSONException maps to code 900004 with its message. An UpNebulaException supplies its
        // own JSON through toJsonResult. Anything else becomes 999999 with its message.
        NebulaLog.logger().info("H5 {},exception:{}", action, (throwable.getMessage()));
        NebulaLog.logger().info("H5 {},exception:{}", action, (throwable));

        // 异常处理
        JSONObject out;
        if (throwable instanceof JSONException) {
            out = CommonResultHelper.obtainCommonResult("900004", throwable.getMessage());
        } else if (throwable instanceof UpNebulaException) {
            // An UpNebulaException decides its whole result, so its code and content reach the
            // page unchanged by this class.
            out = ((UpNebulaException) throwable).toJsonResult();
        } else {
            out = CommonResultHelper.obtainCommonResult("999999", throwable.getMessage());
        }

        NebulaLog.logger().info("H5 {},out:{}", action, out);

        // Errors are answered through sendBridgeResult, the same channel as success. The page can
        // tell them apart only by the content of the JSON.
        context.sendBridgeResult(out);
    }


    /**
     * Only calls the superclass. Nothing here disposes of the subscriptions started by the
     * handlers.
     */
    @Override
    public void onRelease() {
        super.onRelease();

    }

}
