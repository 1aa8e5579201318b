package com.galdarix.uhome.upcloud.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * HTTPDNS resolver handed to UpCloud ({@code Initializer.enableHttpDns}). The Aliyun HTTPDNS
 * service it would ask cannot be reached here, so it resolves through the system and keeps what it
 * resolved: with expired IPs enabled a host that fails to resolve again gets its last addresses.
 * It returns null for what it cannot resolve, so UpCloud falls back to the system resolver.
 */
public class AliHttpDns implements Dns {
    private final Context context;
    private final Map<String, List<InetAddress>> resolved = new ConcurrentHashMap<>();
    private final List<String> preResolveHosts = new ArrayList<>();
    private boolean expiredIpEnabled;
    private boolean httpsRequestEnabled;

    public AliHttpDns(Context context) {
        this.context = context;
    }

    public void setPreResolveHosts(List<String> hosts) {
        preResolveHosts.clear();
        if (hosts != null) {
            preResolveHosts.addAll(hosts);
        }
    }

    public void setExpiredIpEnabled(boolean enabled) {
        this.expiredIpEnabled = enabled;
    }

    public void setHttpsRequestEnabled(boolean enabled) {
        this.httpsRequestEnabled = enabled;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(hostname));
            resolved.put(hostname, addresses);
            return addresses;
        } catch (UnknownHostException e) {
            return expiredIpEnabled ? resolved.get(hostname) : null;
        }
    }
}
