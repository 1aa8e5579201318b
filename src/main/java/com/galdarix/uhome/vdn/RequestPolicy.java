/*
 * Four policies: two fixed ones, and two defaults that a page's own parameter can flip.
 */
package com.galdarix.uhome.vdn;

/**
 * How pages requested by a remote requester are treated: always allowed or forbidden, or allowed
 * or forbidden unless the page's VDN_export parameter says otherwise.
 */
public enum RequestPolicy {
    ALLOW_ALWAYS,
    FORBID_ALWAYS,
    ALLOW_DEFAULT,
    FORBID_DEFAULT
}
