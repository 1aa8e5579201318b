/*
 * Resolves host names for OkHttp through the HttpDns service and falls back to the system resolver
 * when HttpDns has no address for the host. One lazily created instance is shared, so the context
 * given on the first call picks the service and later contexts are ignored.
 */
package com.galdarix.uhome.uplus.plugins.http;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {

    private static OkHttpDns instance;
    private HttpDnsService httpDns;

    private OkHttpDns(Context context) {
        this.httpDns = HttpDns.getService(context.getApplicationContext());

    }

    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {

        // The result is an address string or null; getAllByName only parses an IP literal, so no
        // second lookup happens.
        String ip = this.httpDns.getIpByHostAsync(hostname);

        UpPluginLog.logger().info("OkHttpDns ip:" + ip);

        if (ip != null) {
            return Arrays.asList(InetAddress.getAllByName(ip));
        } else {
            //未取到IP时使用默认DNS
            return Dns.SYSTEM.lookup(hostname);
        }
    }

    /**
     * Same lookup without the system fallback; returns null when the service or an address is
     * missing.
     */
    String getIpAddress(String hostname) {
        String ip = null;
        if (httpDns != null) {
            ip = this.httpDns.getIpByHostAsync(hostname);
        }
        return ip;
    }

}
