/*
 * Cache entry for one domain: its IP strings and a ttl that has no getter, so HttpDnsHelper reads
 * the field directly to set the entry's lifetime.
 */
package com.zalteno.library.okhttp.httpdns;

import java.util.List;

public class LocalIpInfo {
    int ttl;
    List<String> ipList;

    public List<String> getIpList() {
        return ipList;
    }

    public void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        return "LocalIpInfo{" +
                "ipList=" + ipList +
                ", ttl=" + ttl +
                '}';
    }
}
