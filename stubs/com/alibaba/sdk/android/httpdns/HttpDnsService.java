// Stand-in for Aliyun HTTPDNS's HttpDnsService: answers a host's IP from the JVM's resolver (which honours -Djdk.net.hosts.file) instead of the vendor's DNS cloud.
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HttpDnsService {

    /** The host's IP address, or null when it cannot be resolved (the caller then falls back to system DNS). */
    public String getIpByHostAsync(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
