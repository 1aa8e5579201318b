/*
 * Resolves host names for OkHttp through the HttpDns service and falls back to the system resolver
 * when that service has no address. One process-wide instance is created lazily from the
 * application context and shared by every client that OkHttpDelegateImpl.dns configures.
 * getIpAddress exposes the same HttpDns lookup as a single address string for callers outside
 * OkHttp.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.okhttp;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttpClient的Dns代理，使用阿里的HttpDns
 */
public class OkHttpDns implements Dns, DnsDelegate {

    private static final String ALI_ID = "YOUR_HTTPDNS_ACCOUNT_ID";
    private static final String ALI_KEY = "YOUR_HTTPDNS_SECRET_KEY";
    private HttpDnsService httpDns;
    private static OkHttpDns instance;

    private OkHttpDns(Context context) {
        httpDns = HttpDns.getService(context.getApplicationContext(), ALI_ID, ALI_KEY);
    }

    /**
     * Context is used only on the first call; later calls return the existing instance whatever
     * context they pass.
     */
    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String ip = httpDns.getIpByHostAsync(hostname);
        HttpPluginLogger.logger().info("OkHttpDns ip:" + ip);
        // getAllByName on an IP literal only checks its form and does no network lookup, so this
        // returns a one-element list.
        if (ip != null) {
            // 通过HTTPDNS获取IP成功，直接使用该IP
            return Arrays.asList(InetAddress.getAllByName(ip));
        } else {
            // HTTPDNS未返回IP时，回退到系统DNS
            return Dns.SYSTEM.lookup(hostname);
        }
    }

    @Override
    public String getIpAddress(String hostname) {
        // Returns null when the service is absent or has no address for the host.
        return httpDns != null ? httpDns.getIpByHostAsync(hostname) : null;
    }
}
