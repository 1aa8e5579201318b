/*
 * Reports whether a network is available, and its type as one of three constants.
 */
package com.galdarix.uhome.uplus.resource.delegate.connection;

public interface ConnectionDelegate {

    int TYPE_NONE = -1;

    int TYPE_MOBILE = 0;

    int TYPE_WIFI = 1;

    boolean isAvailable();

    int getConnectionType();
}
