/*
 * Owns the domain-to-IP cache that HttpDns reads, and fills it from a remote lookup or from
 * addresses resolved elsewhere. fetchAndCache queries through networkManager, parses the JSON body
 * for the domain's ips and ttl, and stores any IPs it finds. cacheResolved stores addresses that
 * were already resolved, with a fixed ttl of 300. Entries expire after their ttl, and the expiry
 * callbacks only log. A single instance holds the cache and the enabled flag that HttpDns checks
 * before a remote lookup.
 */
package com.zalteno.library.okhttp.httpdns;

import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.util.AutoExpirationMap;
import com.zalteno.library.okhttp.Response;
import com.zalteno.library.okhttp.api.NetworkManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsHelper {
    public static String wangsuHost = "httpdns.wangsucloud.com";
    public static String edgeHost = "edge.wshttpdns.com";
    private NetworkManager networkManager = NetworkManager.a(5L, TimeUnit.SECONDS,false);
    /**
     * Starts true; once cleared, HttpDns skips fetchAndCache.
     */
    private AtomicBoolean enabled = new AtomicBoolean(true);

    // 本地缓存，domain 对应的 IP 列表
    private AutoExpirationMap<String, LocalIpInfo> ipCache = new AutoExpirationMap<String, LocalIpInfo>(){

        @Override
        public void onExpired(String k,LocalIpInfo v) {
            uSDKLogger.debug("HttpDns onTimeout <%s>", k);
        }

        @Override
        public void onExpireWarning(String k,LocalIpInfo v) {
            uSDKLogger.debug("HttpDns warnTimeout <%s>",k);
        }
    };

    private static class InstanceHolder{
        private static HttpDnsHelper instance = new HttpDnsHelper();
    }

    public static HttpDnsHelper getInstance(){
        return InstanceHolder.instance;
    }

    private HttpDnsHelper(){}


    // 返回是否获取到 IP 并已缓存
    public boolean fetchAndCache(String domain){
        // Yields false, with nothing cached, on a null or unsuccessful response, a parse failure
        // or an empty ips array.
        List<String> ips = new ArrayList<>();
        int ttl = 0;
        try {
            Response response = networkManager.a(domain);
            if (response == null){
                return false;
            }
            if (response.isSuccessful()){
                uSDKLogger.debug("HttpDns response <%s>", response.toString());
                String responseBodyString = response.body().e();

                uSDKLogger.debug("HttpDns response body <%s>",responseBodyString);
                JSONObject bodyJson = new JSONObject(responseBodyString);

                // Expects {"data": {"<domain>": {"ips": [...], "ttl": n}}}. A missing data or
                // domain object throws JSONException, and a missing ips array ends in the
                // catch-all; both leave ips empty.
                JSONArray jsonArray = bodyJson.getJSONObject("data").getJSONObject(domain).optJSONArray("ips");
                ttl = bodyJson.getJSONObject("data").getJSONObject(domain).optInt("ttl");
                // A missing, zero or negative ttl becomes 300, so ttl 0 is cached with 300.
                ttl = ttl > 0 ? ttl:300;

                for (int i = 0; i < jsonArray.length(); i++) {
                    ips.add(jsonArray.optString(i));
                }
            }
        }catch (IOException e){
            uSDKLogger.error("HttpDns exception<%s>",e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // 其他异常不抛出，按已解析出的 IP 处理
        }

        if (ips.size() > 0){
            cacheIps(domain,ips,ttl);
            return true;
        }
        return false;
    }

    public LocalIpInfo cacheIps(String domain, List<String> ips, int ttl){
        LocalIpInfo localIpInfo = new LocalIpInfo();
        localIpInfo.setIpList(ips);
        localIpInfo.setTtl(ttl);

        // The ttl is multiplied by 1000 before it reaches the map, so 300 becomes 300000; as int
        // arithmetic, a ttl above 2147483 overflows.
        ipCache.putWithTtl(domain, localIpInfo,localIpInfo.ttl * 1000);
        return localIpInfo;
    }

    public void cacheResolved(String domain, List<InetAddress> ips) {
        LocalIpInfo localIpInfo = new LocalIpInfo();
        List<String> ipList = new ArrayList<>();
        for(InetAddress inetAddress : ips){
            ipList.add(inetAddress.getHostAddress());
        }
        localIpInfo.setIpList(ipList);
        localIpInfo.setTtl(300);

        ipCache.putWithTtl(domain, localIpInfo,localIpInfo.ttl * 1000);
    }

    /**
     * True only for a non-null info whose ip list is non-null and non-empty.
     */
    public boolean hasIps(LocalIpInfo localIpInfo){
        boolean has = false;
        if (localIpInfo != null){
            List<String> ipList = localIpInfo.getIpList();
            if(ipList != null && ipList.size() > 0){
                has = true;
            }
        }

        return has;
    }

    public  AutoExpirationMap<String, LocalIpInfo> getIpCache() {
        return ipCache;
    }

    public AtomicBoolean getEnabled() {
        return enabled;
    }
}
