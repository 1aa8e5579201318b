/*
 * Resolves host names for OkHttp through a swappable resolver, and falls back to the system
 * resolver when the swappable one is switched off, unset, or returns null.
 */
package com.galdarix.uhome.upcloud.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Dns;

public class UpCloudHttpDns implements Dns {
    private boolean enabled = true;
    private AtomicReference<Dns> dnsRef = new AtomicReference<>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDns(Dns dns) {
        this.dnsRef.set(dns);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Dns dns = dnsRef.get();
        List<InetAddress> addresses;
        if (enabled && dns != null) {
            addresses = dns.lookup(hostname);
        } else {
            addresses = null;
        }

        // Only a null result falls through to Dns.SYSTEM; an empty list from the custom resolver
        // is returned as is.
        return addresses == null ? Dns.SYSTEM.lookup(hostname) : addresses;
    }
}
