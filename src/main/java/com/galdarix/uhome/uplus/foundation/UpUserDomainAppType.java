package com.galdarix.uhome.uplus.foundation;

/**
 * The app the user domain runs in; it picks how the login record of the single-client check is
 * read.
 */
public enum UpUserDomainAppType {
    /**
     * Queries the single-login service by user id and client id.
     */
    SYN,
}
