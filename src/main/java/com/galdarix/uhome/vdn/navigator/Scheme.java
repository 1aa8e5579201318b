/*
 * Scheme names as bare strings without "://", matching what a parsed Uri scheme returns.
 */
package com.galdarix.uhome.vdn.navigator;

/**
 * Address scheme.
 */
public interface Scheme {

    String HTTPS = "https";

    String HTTP = "http";

    String FILE = "file";

    String NATIVE = "native";
}
