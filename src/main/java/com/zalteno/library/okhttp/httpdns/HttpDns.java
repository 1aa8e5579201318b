/*
 * Resolves host names, preferring IP lists cached by HttpDnsHelper and, while its enabled flag is
 * set, IPs fetched through fetchAndCache. Names that are already IPv4 literals are converted
 * directly. When these yield nothing, it falls back to systemDns and caches any answer with a ttl
 * of 300. A lookup that finds nothing returns null rather than an empty list, and exceptions reach
 * the caller unchanged.
 */
package com.zalteno.library.okhttp.httpdns;

import android.text.TextUtils;

import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.okhttp.Dns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpDns implements Dns {
    private static final Dns systemDns = Dns.a;

    @Override
    public List<InetAddress> a(String domain) {
        try {
            uSDKLogger.debug("https dns lookup url:"+domain);
            List<InetAddress> result = new ArrayList<>();

            // An empty or null name yields null without any lookup.
            if (TextUtils.isEmpty(domain))return null;

            if(isIpAddress(domain)){
                // getAllByName only parses a literal address, so nothing is looked up or cached
                // here.
                result.addAll(Arrays.asList(InetAddress.getAllByName(domain)));
                return result;
            }

            // With remote lookup disabled, only the cache and systemDns are tried.
            if(!HttpDnsHelper.getInstance().getEnabled().get()){
                LocalIpInfo localIpInfo = getLocalIpInfo(domain);
                if (HttpDnsHelper.getInstance().hasIps(localIpInfo)) {
                    result = resolveIps(localIpInfo.getIpList());
                    uSDKLogger.debug("https dns from cache return:"+result);
                    return result;
                }

                // 尝试使用系统 dns 解析一次
                List<InetAddress> inetAddresses = systemDns.a(domain);
                uSDKLogger.debug("https dns disable url:"+domain+" so with system lookup result:"+inetAddresses);
                if (inetAddresses != null && inetAddresses.size() > 0){
                    HttpDnsHelper.getInstance().cacheResolved(domain,inetAddresses);
                    return inetAddresses;
                }

                return null;
            }

            LocalIpInfo localIpInfo = getLocalIpInfo(domain);

            if (HttpDnsHelper.getInstance().hasIps(localIpInfo)) {
                result = resolveIps(localIpInfo.getIpList());
                uSDKLogger.debug("https dns from cache return:"+result);
                return result;
            }else if(HttpDnsHelper.getInstance().fetchAndCache(domain)){
                localIpInfo = getLocalIpInfo(domain);
                if (HttpDnsHelper.getInstance().hasIps(localIpInfo)){
                    result = resolveIps(localIpInfo.getIpList());
                    uSDKLogger.debug("https dns direct return:"+result);
                    return result;
                }
            }

            uSDKLogger.debug("https dns fail! so with system dns lookup");
            List<InetAddress> inetAddresses = systemDns.a(domain);
            // A non-empty answer is cached by cacheResolved, so the next lookup of this domain is
            // served from the cache until the entry expires.
            if (inetAddresses != null && inetAddresses.size() > 0){
                HttpDnsHelper.getInstance().cacheResolved(domain,inetAddresses);
                return inetAddresses;
            }

            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private List<InetAddress> resolveIps(List<String> ipList) {
        try {

            List<InetAddress> ips = new ArrayList<>();
            for (String ip : ipList) {
                ips.addAll(Arrays.asList(InetAddress.getAllByName(ip)));
            }
            // Returns null for an empty list, matching the null-for-nothing convention of a.
            return ips.size() > 0 ? ips : null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private LocalIpInfo getLocalIpInfo(String domain) {
        LocalIpInfo localIpInfo = HttpDnsHelper.getInstance().getIpCache().get(domain);

        return localIpInfo;
    }

    private boolean isIpAddress(String value) {
        int end = value.length();
        if (end >= 7 && end <= 15) {
            return value.matches("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
        } else {
            return false;
        }
    }

    // 原样抛出异常，无需在方法上声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
