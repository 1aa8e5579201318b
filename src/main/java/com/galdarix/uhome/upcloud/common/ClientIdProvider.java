/*
 * Single-method contract for supplying a client identifier string.
 */
package com.galdarix.uhome.upcloud.common;

public interface ClientIdProvider {
    String getClientId();
}
