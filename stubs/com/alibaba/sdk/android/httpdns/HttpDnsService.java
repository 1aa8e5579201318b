// Stand-in for Aliyun HTTPDNS's HttpDnsService: answers a host's IP from the JVM's resolver (which honours -Djdk.net.hosts.file) instead of the vendor's DNS cloud.
// An answer is kept for its time to live and given again meanwhile; pre-resolve hosts are resolved ahead; with expired IPs enabled a
// host that no longer resolves gets the IP of its last answer. HTTPS only matters for reaching the vendor's cloud, which the stand-in
// does not ask: that flag is kept as given. The hosts it asks the resolver for are kept in order (what the SDK would ask its cloud).
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpDnsService {
    /** How long an answer is given again without resolving (the time to live the vendor's cloud would give it). */
    private static final long TTL_MILLIS = 60_000;

    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final List<String> askedHosts = new CopyOnWriteArrayList<>();
    private volatile boolean expiredIpEnabled;
    private volatile boolean httpsRequestEnabled;

    /** The host's IP address, or null when it cannot be resolved (the caller then falls back to system DNS). */
    public String getIpByHostAsync(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        Answer answer = answers.get(host);
        if (answer != null && System.currentTimeMillis() - answer.resolvedAt < TTL_MILLIS) {
            return answer.ip;
        }
        // On a miss or an expired answer this blocks on the JVM's resolver and returns the new IP
        // in the same call. The SDK's getIpByHostAsync does not wait: it resolves in the
        // background, so a first ask there gives null.
        Answer resolved = resolve(host);
        if (resolved != null) {
            return resolved.ip;
        }
        return answer != null && expiredIpEnabled ? answer.ip : null;
    }

    /** Hosts to resolve now, so that their first asks are answered from what was resolved. */
    public void setPreResolveHosts(List<String> hosts) {
        for (String host : hosts) {
            resolve(host);
        }
    }

    public void setExpiredIPEnabled(boolean enabled) {
        this.expiredIpEnabled = enabled;
    }

    public void setHTTPSRequestEnabled(boolean enabled) {
        this.httpsRequestEnabled = enabled;
    }

    /** The hosts asked of the resolver so far, oldest first. */
    public List<String> getAskedHosts() {
        return askedHosts;
    }

    /** The host's new answer, kept; null (and the last answer kept) when it does not resolve. */
    private Answer resolve(String host) {
        askedHosts.add(host);
        try {
            Answer answer = new Answer(InetAddress.getByName(host).getHostAddress());
            answers.put(host, answer);
            return answer;
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private static final class Answer {
        final String ip;
        final long resolvedAt = System.currentTimeMillis();

        Answer(String ip) {
            this.ip = ip;
        }
    }
}
