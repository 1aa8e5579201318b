/*
 * Implements the H5 network bridge. Each H5Event method reads its parameters from the event and
 * turns the headers into a map. Most then set the HTTP DNS flag on the shared UpHttpPlugin and
 * pass a request object, with the matching plugin, to UpNetworkHelper, returning its Observable.
 * Connectivity queries use Android system services instead: getNetworkInfo classifies the active
 * connection and fills an UpNetwork with either the cellular generation or the Wi-Fi SSID. The
 * four plugins are fixed at construction. The DNS flag is held on the plugin, so each request
 * method that uses it sets it again just before the request is handed off.
 */
package com.galdarix.uhome.nebula.network.impl;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.network.Request;
import com.galdarix.uhome.nebula.network.UpNetwork;
import com.galdarix.uhome.nebula.network.UpNetworkHelper;
import com.galdarix.uhome.nebula.network.UpNetworkProxy;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugins.http.UpHttpPlugin;
import com.galdarix.uhome.uplus.plugins.http.UpRequestMethod;
import com.galdarix.uhome.uplus.plugins.http.bean.RequestParamter;
import com.galdarix.uhome.uplus.plugins.network.UpNetworkPlugin;
import com.galdarix.uhome.uplus.plugins.oss.UpOssPlugin;
import com.galdarix.uhome.uplus.plugins.oss.bean.OssInitParamter;
import com.galdarix.uhome.uplus.plugins.oss.bean.OssUploadParamter;
import com.galdarix.uhome.uplus.plugins.signature.UpSignaturePlugin;
import com.galdarix.uhome.uplus.plugins.signature.UpSigner;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.internal.http.HttpMethod;

import org.json.JSONException;

public class UpNetworkProxyImpl implements UpNetworkProxy {

    /**
     * TelephonyManager network-type constants grouped by generation; the constructor fills these
     * lists once and getCellularGen reads them.
     */
    private List<Integer> network2G = new ArrayList<>();

    private List<Integer> network3G = new ArrayList<>();

    private List<Integer> network4G = new ArrayList<>();

    private UpHttpPlugin upHttpPlugin;

    private UpSignaturePlugin upSignaturePlugin;

    private UpNetworkPlugin upNetworkPlugin;

    private UpOssPlugin upOssPlugin;

    /**
     * Stores the plugins and fills the generation lists. TD_SCDMA is added only on API 25 (N_MR1)
     * and above; on older devices that type is in no list, so getCellularGen reports it as
     * generation 1.
     */
    public UpNetworkProxyImpl(final UpHttpPlugin upHttpPlugin,
                              final UpSignaturePlugin upSignaturePlugin,
                              final UpNetworkPlugin upNetworkPlugin,
                              final UpOssPlugin upOssPlugin) {
        this.upHttpPlugin = upHttpPlugin;
        this.upSignaturePlugin = upSignaturePlugin;
        this.upNetworkPlugin = upNetworkPlugin;
        this.upOssPlugin = upOssPlugin;

        network2G.add(TelephonyManager.NETWORK_TYPE_GPRS);
        network2G.add(TelephonyManager.NETWORK_TYPE_EDGE);
        network2G.add(TelephonyManager.NETWORK_TYPE_CDMA);
        network2G.add(TelephonyManager.NETWORK_TYPE_1xRTT);
        network2G.add(TelephonyManager.NETWORK_TYPE_IDEN);
        network3G.add(TelephonyManager.NETWORK_TYPE_UMTS);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSDPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSUPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
        network3G.add(TelephonyManager.NETWORK_TYPE_EHRPD);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSPAP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            network3G.add(TelephonyManager.NETWORK_TYPE_TD_SCDMA);
        }
        network4G.add(TelephonyManager.NETWORK_TYPE_LTE);
    }

    /**
     * Leaves all four plugins null; isOnline, getNetworkInfo and getWifiMacAddress are the only
     * methods here that touch none of them.
     */
    public UpNetworkProxyImpl() {
        this(null, null, null, null);
    }

    private static final String FAKE_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * Returns false when there is no active network, when getActiveNetworkInfo swallowed an
     * exception and returned null, and when a network is present but not yet connected.
     */
    @Override
    public boolean isOnline(final Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public Observable<UpNetwork> getNetworkInfo(final Activity activity) {
        // The SDK level is only a seed. The real work runs inside flatMap, so getUpNetwork
        // executes at subscription time, and any UpNebulaException it throws reaches the
        // subscriber as onError instead of escaping this call.
        return Observable.just(Build.VERSION.SDK_INT)
                .flatMap(new Function<Integer, ObservableSource<UpNetwork>>() {
                    @Override
                    public ObservableSource<UpNetwork> apply(Integer sdkInt)
                            throws Exception {
                        return Observable.just(getUpNetwork(activity));
                    }
                });
    }

    /**
     * Fails with 180000 when there is no active network and with 180001 when getNetworkType
     * returns -1. Type 0 (mobile) adds the cellular generation and type 1 (Wi-Fi) adds the SSID;
     * Bluetooth (2) and Ethernet (3) come back with only the type set.
     */
    private UpNetwork getUpNetwork(Context context) throws UpNebulaException {
        UpNetwork upNetwork;

        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            throw new UpNebulaException("180000",
                    "无可用连接信息");
        }
        int type = getNetworkType(networkInfo);
        if (type == -1) {
            throw new UpNebulaException("180001", "未知的网络连接");
        }

        upNetwork = new UpNetwork();
        upNetwork.setType(type);
        switch (type) {
            case 0: {
                combineCellularInfo(context, upNetwork);
                break;
            }
            case 1: {
                combineWifiInfo(context, upNetwork);
                break;
            }
            default:
                break;
        }
        return upNetwork;
    }

    @Override
    public Observable<String> signRequest(final Request request) {
        final UpSigner upSigner = request.getUpSigner();
        final Map<String, String> headers = request.getHeaders();
        final String method = request.getMethod();
        final boolean transform = request.isTransform();
        final boolean isUseCache = request.isUseCache();
        final String url = upSigner.getUrl();

        // A blank signer URL fails with 900003 before anything is signed or sent.
        if (UpBaseHelper.isBlank(url)) {
            return Observable.error(
                    new UpNebulaException("900003", "非法参数错误"));
        }
        // The signer's URL is replaced in place with the form from getSignUrl, so the Request
        // passed in is changed. The HTTP call itself still uses the original url captured above.
        upSigner.setUrl(UpNetworkHelper.getSignUrl(url));
        // The HTTP request is built only after the signature arrives, so a failed signature ends
        // the stream without any HTTP call.
        return UpNetworkHelper.getUpSignature(upSigner, upSignaturePlugin)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String signature)
                            throws Exception {
                        // The signature is sent as a "sign" header added to the caller's headers.
                        Map<String, String> signedHeaders = UpNetworkHelper.addParam(headers, "sign", signature);
                        final String body = upSigner.getBody();
                        // The body is kept when the method allows one or when the body is
                        // non-blank. For example, GET with body "" sends null, GET with "a=1"
                        // keeps "a=1", and POST keeps whatever body it has.
                        String requestBody = HttpMethod.permitsRequestBody(method) || !UpBaseHelper.isBlank(body) ? body : null;
                        RequestParamter requestParamter  = new RequestParamter(url, requestBody, method, signedHeaders);
                        requestParamter.setUseCache(isUseCache);
                        // Only GET responses are marked cacheable. The comparison ignores case, so
                        // "get" also matches.
                        if (UpRequestMethod.GET.getText().equalsIgnoreCase(method)) {
                            requestParamter.setShouldCache(true);
                        }
                        // Set at this point, right before sending, because the flag lives on the
                        // shared plugin.
                        setHttpDnsEnable(upHttpPlugin, transform);
                        return UpNetworkHelper.signRequest(requestParamter, upHttpPlugin);
                    }
                });
    }

    @Override
    public Observable<JSONObject> getRequest(H5Event h5Event) {
        String url = NebulaHelper.optString(h5Event.getParam(), "url");
        String body = NebulaHelper.optString(h5Event.getParam(), "body");
        boolean transform = NebulaHelper.optBoolean(h5Event.getParam(), "transform", false);
        JSONObject headers = NebulaHelper.optJsonObject(h5Event.getParam(), "headers");
        Map<String, String> heads = UpNetworkHelper.convertToMap(headers);
        // A blank url fails with 900003 before the DNS flag is touched.
        if (UpBaseHelper.isBlank(url)) {
            return Observable.error(
                    new UpNebulaException("900003", "非法参数错误"));
        }
        setHttpDnsEnable(upHttpPlugin, transform);
        // GET is always built with a null body.
        RequestParamter requestParamter  = new RequestParamter(url, null, UpRequestMethod.GET.getText(), heads);
        // The key's presence, not its value, turns cache use on, so {"useCache": false} still
        // enables it.
        if (h5Event.getParam().containsKey("useCache")) {
            requestParamter.setUseCache(true);
        }
        //get 请求默认可以缓存
        requestParamter.setShouldCache(true);
        return UpNetworkHelper.request(requestParamter, upHttpPlugin);

    }

    @Override
    public Observable<JSONObject> postRequest(H5Event h5Event) {
        String url = NebulaHelper.optString(h5Event.getParam(), "url");
        String body = NebulaHelper.optString(h5Event.getParam(), "body");
        boolean transform = NebulaHelper.optBoolean(h5Event.getParam(), "transform", false);
        JSONObject headers = NebulaHelper.optJsonObject(h5Event.getParam(), "headers");
        Map<String, String> heads = UpNetworkHelper.convertToMap(headers);
        // Form encoding starts only on an exact match of both header key and value. "content-type"
        // as the key, or "application/x-www-form-urlencoded; charset=UTF-8" as the value, leaves
        // the body as sent.
        if("application/x-www-form-urlencoded".equals(heads.get("Content-Type"))){
            body = formatBody(body);
        }
        setHttpDnsEnable(upHttpPlugin, transform);
        return UpNetworkHelper.request(new RequestParamter(url, body, UpRequestMethod.POST.getText(), heads), upHttpPlugin);
    }

    /**
     * Turns a JSON-object body into URL-encoded pairs joined by '&', with each key and value
     * encoded as UTF-8. For example, {"a":"1 2","b":"x"} becomes a=1+2&b=x, with pairs in the
     * order of the map from convertToMap. Any exception while parsing or encoding returns the body
     * unchanged.
     */
    private String formatBody(String body){
        StringBuilder bodyStr;
        try{
            bodyStr = new StringBuilder();
            JSONObject jsonObject = NebulaHelper.handleJsonObject(body);
            Map<String,String> params = UpNetworkHelper.convertToMap(jsonObject);
            for(Map.Entry<String,String> param : params.entrySet()){
                bodyStr.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8")).append("&");
            }
            // Removes the trailing '&'. The emptiness check keeps an empty object from reaching
            // deleteCharAt(-1), so {} gives an empty string.
            if(!TextUtils.isEmpty(bodyStr)){
                bodyStr.deleteCharAt(bodyStr.length() - 1);
            }
        } catch (Exception e){
            bodyStr = new StringBuilder(body);
        }
        return bodyStr.toString();
    }

    @Override
    public Observable<JSONObject> putRequest(H5Event h5Event) {
        String url = NebulaHelper.optString(h5Event.getParam(), "url");
        String body = NebulaHelper.optString(h5Event.getParam(), "body");
        JSONObject headers = NebulaHelper.optJsonObject(h5Event.getParam(), "headers");
        boolean transform = NebulaHelper.optBoolean(h5Event.getParam(), "transform", false);
        Map<String, String> heads = UpNetworkHelper.convertToMap(headers);
        setHttpDnsEnable(upHttpPlugin, transform);
        return UpNetworkHelper
                .request(new RequestParamter(url, body, UpRequestMethod.PUT.getText(), heads), upHttpPlugin);

    }

    @Override
    public Observable<JSONObject> deleteRequest(H5Event h5Event) {
        String url = NebulaHelper.optString(h5Event.getParam(), "url");
        String body = NebulaHelper.optString(h5Event.getParam(), "body");
        boolean transform = NebulaHelper.optBoolean(h5Event.getParam(), "transform", false);
        JSONObject headers = NebulaHelper.optJsonObject(h5Event.getParam(), "headers");
        Map<String, String> heads = UpNetworkHelper.convertToMap(headers);
        setHttpDnsEnable(upHttpPlugin, transform);
        return UpNetworkHelper
                .request(new RequestParamter(url, body, UpRequestMethod.DELETE.getText(), heads), upHttpPlugin);
    }

    @Override
    public Observable<JSONObject> uploadFileRequest(H5Event h5Event) {
        String url = NebulaHelper.optString(h5Event.getParam(), "url");
        String filePath = NebulaHelper.optString(h5Event.getParam(), "filePath");
        String name = NebulaHelper.optString(h5Event.getParam(), "name");
        boolean transform = NebulaHelper.optBoolean(h5Event.getParam(), "transform", false);
        // The file descriptor here is an org.json.JSONObject, not fastjson, holding filePath and
        // fileName. A JSONException from put is only printed.
        org.json.JSONObject file = new org.json.JSONObject();
        try {
            file.put("filePath", filePath);
            file.put("fileName", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject header = NebulaHelper.optJsonObject(h5Event.getParam(), "headers");
        Map<String, String> headers = UpNetworkHelper.convertToMap(header);
        JSONObject dataObject = NebulaHelper.optJsonObject(h5Event.getParam(), "data");
        Map<String, String> data = UpNetworkHelper.convertToMap(dataObject);
        setHttpDnsEnable(upHttpPlugin, transform);

        // Headers come before data in this call, the reverse of the argument order for
        // uploadMediaFile below.
        return UpNetworkHelper.uploadFile(url, file, headers, data, upHttpPlugin);
    }

    @Override
    public Observable<JSONObject> uploadMediaFileRequest(final H5Event h5Event) {
        String url = NebulaHelper.optString(h5Event.getParam(), "url");
        String filePath = NebulaHelper.optString(h5Event.getParam(), "filePath");
        String name = NebulaHelper.optString(h5Event.getParam(), "name");
        String uploadId = NebulaHelper.optString(h5Event.getParam(), "uploadId");
        JSONObject dataObject = NebulaHelper.optJsonObject(h5Event.getParam(), "data");
        boolean transform = NebulaHelper.optBoolean(h5Event.getParam(), "transform", false);
        JSONObject header = NebulaHelper.optJsonObject(h5Event.getParam(), "headers");
        Map<String, String> headers = UpNetworkHelper.convertToMap(header);
        // This variant builds the descriptor as a fastjson JSONObject and adds uploadId alongside
        // path and name.
        JSONObject file = new JSONObject();
        file.put("filePath",filePath);
        file.put("fileName",name);
        file.put("uploadId",uploadId);
        Map<String, String> data = UpNetworkHelper.convertToMap(dataObject);
        setHttpDnsEnable(upHttpPlugin, transform);
        // This helper takes data before headers.
        return UpNetworkHelper.uploadMediaFile(url,file,data,headers,upHttpPlugin);
    }

    @Override
    public Observable<String> initAliyunOSS(final H5Event h5Event,final H5BridgeContext bridgeContext) {
        final String accessKeyId=NebulaHelper.optString(h5Event.getParam(),"accessKeyId");
        final String accessKeySecret=NebulaHelper.optString(h5Event.getParam(),"accessKeySecret");
        final String securityToken=NebulaHelper.optString(h5Event.getParam(),"securityToken");
        final String endPoint=NebulaHelper.optString(h5Event.getParam(),"endPoint");

        OssInitParamter paramter=new OssInitParamter();
        paramter.setAccessKeyId(accessKeyId);
        paramter.setAccessKeySecret(accessKeySecret);
        paramter.setSecurityToken(securityToken);
        paramter.setEndPoint(endPoint);

        return UpNetworkHelper.initAliyunOSS(bridgeContext.getActivity(),paramter,upOssPlugin);
    }

    @Override
    public Observable<JSONObject> uploadFilesByAliyunOSS(final H5Event h5Event) {
        final String uploadId=NebulaHelper.optString(h5Event.getParam(),"uploadId");
        final String bucketName=NebulaHelper.optString(h5Event.getParam(),"bucketName");
        final String objectKey=NebulaHelper.optString(h5Event.getParam(),"objectKey");
        final String filePath=NebulaHelper.optString(h5Event.getParam(),"filePath");
        // The value used when "expiration" is absent is decided by NebulaHelper.optLong.
        final long expiration=NebulaHelper.optLong(h5Event.getParam(),"expiration");
        OssUploadParamter uploadParamter=new OssUploadParamter();
        uploadParamter.setBucketName(bucketName);
        uploadParamter.setObjectKey(objectKey);
        uploadParamter.setExpiration(expiration);
        uploadParamter.setFilePath(filePath);
        uploadParamter.setUploadId(uploadId);
        return UpNetworkHelper.uploadFilesByAliyunOSS(uploadParamter,upOssPlugin);
    }

    @Override
    public Observable<JSONObject> downloadFilesByAliyunOSS(final H5Event h5Event) {
        final String uploadId=NebulaHelper.optString(h5Event.getParam(),"uploadId");
        final String bucketName=NebulaHelper.optString(h5Event.getParam(),"bucketName");
        final String objectKey=NebulaHelper.optString(h5Event.getParam(),"objectKey");
        // uploadId is passed along with bucket and key to identify the download.
        return UpNetworkHelper.downloadFilesByAliyunOSS(bucketName,objectKey,uploadId,upOssPlugin);
    }

    @Override
    public Observable<String> deleteFilesByAliyunOSS(final H5Event h5Event) {
        final String bucketName=NebulaHelper.optString(h5Event.getParam(),"bucketName");
        final String objectKey=NebulaHelper.optString(h5Event.getParam(),"objectKey");
        return  UpNetworkHelper.deleteFilesByAliyunOSS(bucketName,objectKey,upOssPlugin);
    }

    @Override
    public Observable<String> getSpecialSign(final H5Event h5Event) {
        final String encType=NebulaHelper.optString(h5Event.getParam(),"encType");
        final String encData=NebulaHelper.optString(h5Event.getParam(),"encData");
        // encType and encData go through unchanged to the signature plugin.
        return UpNetworkHelper.getSpecialSign(encType, encData, upSignaturePlugin);
    }

    @Override
    public Observable<JSONObject> downloadRequest(H5Event h5Event) {
        String url = NebulaHelper.optString(h5Event.getParam(), "url");
        String filePath = NebulaHelper.optString(h5Event.getParam(), "filePath");
        JSONObject header = NebulaHelper.optJsonObject(h5Event.getParam(), "headers");
        Map<String, String> headers = UpNetworkHelper.convertToMap(header);
        return UpNetworkHelper.downloadFile(url,filePath,headers,upHttpPlugin);
    }

    @Override
    public Observable<JSONObject> domainTransformToIP(final H5Event h5Event){
        String url = NebulaHelper.optString(h5Event.getParam(), "url");
        if(url.matches("^(http|https|ftp)://.*$")){
            try{
                URL parsedUrl = new URL(url);
                url = parsedUrl.getHost();
            }catch(MalformedURLException e){
                e.printStackTrace();
            }
        }
        // HTTP DNS is switched on unconditionally here, without checking the transform parameter
        // or UpNetworkHelper.isDnsEnable().
        upHttpPlugin.setHttpDnsEnable(LauncherApplicationAgent.getInstance().getApplicationContext(), true);
        return UpNetworkHelper.domainTransformToIP(url, upHttpPlugin);
    }

    /**
     * Maps Android connection types to bridge codes: 0 mobile, 1 Wi-Fi, 2 Bluetooth, 3 Ethernet.
     * WiMAX, VPN, the auxiliary mobile types and any unlisted type give -1, which getUpNetwork
     * reports as 180001.
     */
    private int getNetworkType(final NetworkInfo networkInfo) {
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 0;
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 3;
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_VPN:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            default:
                return -1;
        }
    }

    private void combineCellularInfo(final Context context, final UpNetwork upNetwork)
            throws UpNebulaException {
        upNetwork.setCellType(getCellularGen(context));
        // The IP is always reported empty for cellular connections.
        upNetwork.setIp("");
    }

    /**
     * Returns 2, 3 or 4 by looking the type up in the generation lists, and 1 for any type not
     * listed. For example, NETWORK_TYPE_LTE gives 4 and NETWORK_TYPE_HSPA gives 3.
     */
    private int getCellularGen(final Context context) throws UpNebulaException {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            throw new UpNebulaException("180002",
                    "获取网络信息出错");
        }

        // Starts at 0, which is TelephonyManager.NETWORK_TYPE_UNKNOWN and appears in no list. If
        // getNetworkType throws, the error is logged and the result is generation 1.
        int networkType = 0;
        try {
            networkType = telephonyManager.getNetworkType();
        } catch (Exception e) {
            NebulaLog.logger().error("getCellularGen Exception", e);
        }

        if (network2G.contains(networkType)) {
            return 2;
        } else if (network3G.contains(networkType)) {
            return 3;
        } else if (network4G.contains(networkType)) {
            return 4;
        } else {
            return 1;
        }
    }

    private void combineWifiInfo(final Context context, final UpNetwork upNetwork)
            throws UpNebulaException {
        final WifiManager wifiManager = getWifiManager(context);
        WifiInfo wifiInfo = (wifiManager != null) ? wifiManager.getConnectionInfo() : null;
        // Fails with 180002 when either the WifiManager or its connection info is missing.
        if (wifiInfo == null) {
            throw new UpNebulaException("180002",
                    "获取网络信息出错");
        }

        upNetwork.setIp("");//not support in active way
        String ssid = wifiInfo.getSSID();
        // Quoted SSIDs lose only the surrounding quotes, so "HomeNet" with quotes becomes HomeNet.
        // An SSID without quotes is kept as-is.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {//ssid 前后可能带双引号
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        upNetwork.setSsid(ssid);
        // The MAC is always left empty here as well.
        upNetwork.setMac("");
    }

    /**
     * 不获取 Mac 地址，始终返回空字符串
     */
    @Override
    public String getWifiMacAddress(final Context context) throws UpNebulaException {
        return "";
    }


    /**
     * Any exception from the system service is printed, logged and turned into null, so callers
     * only need to handle null.
     */
    private NetworkInfo getActiveNetworkInfo(final Context context) {
        try {
            final ConnectivityManager connectivityManager = getConnectivityManager(context);
            return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        } catch (final Exception e) {
            e.printStackTrace();
            NebulaLog.logger().info("getActiveNetworkInfo Exception", e);
        }
        return null;
    }

    private ConnectivityManager getConnectivityManager(final Context context) {
        return (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private TelephonyManager getTelephonyManager(final Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private WifiManager getWifiManager(final Context context) {
        // Uses the application context, so the WifiManager is not obtained from an Activity.
        return (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 设置httpdns 是否开启
     * @param upHttpPlugin
     * @param transform
     */
    private void setHttpDnsEnable(UpHttpPlugin upHttpPlugin, boolean transform) {
        // HTTP DNS is on only when the caller asked for it and isDnsEnable() allows it; for
        // example, transform true with DNS disabled sends false. Because & does not short-circuit,
        // isDnsEnable() is called even when transform is false.
        transform = transform & UpNetworkHelper.isDnsEnable();
        upHttpPlugin.setHttpDnsEnable(LauncherApplicationAgent.getInstance().getApplicationContext(),
                transform);
    }
}
