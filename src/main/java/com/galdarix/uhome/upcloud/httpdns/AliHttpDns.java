/*
 * OkHttp Dns that answers from the app's HTTPDNS service; the three setters forward their options
 * to the same service instance that lookup queries.
 */
package com.galdarix.uhome.upcloud.httpdns;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * HTTPDNS resolver handed to UpCloud ({@code Initializer.enableHttpDns}): asks the Aliyun HTTPDNS
 * service of the app, with the pre-resolve hosts, expired-IP and HTTPS settings given here. It
 * returns null for a host the service has no IP for, so UpCloud falls back to the system resolver.
 */
public class AliHttpDns implements Dns {
    private final HttpDnsService httpDns;

    /** The service gets the application context, so it does not hold on to an Activity. */
    public AliHttpDns(Context context) {
        this.httpDns = HttpDns.getService(context.getApplicationContext());
    }

    public void setPreResolveHosts(List<String> hosts) {
        // A null list is ignored, keeping whatever hosts were set before.
        if (hosts != null) {
            httpDns.setPreResolveHosts(hosts);
        }
    }

    public void setExpiredIpEnabled(boolean enabled) {
        httpDns.setExpiredIPEnabled(enabled);
    }

    public void setHttpsRequestEnabled(boolean enabled) {
        httpDns.setHTTPSRequestEnabled(enabled);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // getIpByHostAsync answers from what the service already holds rather than blocking this
        // OkHttp thread; only one IP is taken, so the returned list has a single address.
        String ip = httpDns.getIpByHostAsync(hostname);
        // an IP literal: getAllByName parses it without another lookup
        return ip == null ? null : Arrays.asList(InetAddress.getAllByName(ip));
    }
}
