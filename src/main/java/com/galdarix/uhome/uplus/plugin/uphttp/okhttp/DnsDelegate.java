/*
 * Contract for turning a host name into one IP address as text.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.okhttp;

public interface DnsDelegate {
    String getIpAddress(String url);
}
