/*
 * Resolves hostnames through a replaceable delegate while enabled. It falls back to the system
 * resolver when disabled, when no delegate is set, or when the delegate returns null.
 */
package com.galdarix.uhome.upcloud.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Dns;

public class SwitchableDns implements Dns {
    private boolean enabled = true;
    private AtomicReference<Dns> delegate = new AtomicReference<>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDelegate(Dns dns) {
        this.delegate.set(dns);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Dns delegate = this.delegate.get();
        List<InetAddress> ret = enabled && delegate != null ?
                delegate.lookup(hostname) : null;
        // An empty list from the delegate is returned as it is rather than replaced, and
        // exceptions thrown by the delegate propagate without any fallback.
        return ret == null ? Dns.SYSTEM.lookup(hostname) : ret;
    }
}
