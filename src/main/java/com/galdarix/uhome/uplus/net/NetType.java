/*
 * Kinds of network a state can report; NONE means nothing is connected or connecting.
 */
package com.galdarix.uhome.uplus.net;

public enum NetType {

    NONE,
    WIFI,
    MOBILE,
    ETHERNET

}
