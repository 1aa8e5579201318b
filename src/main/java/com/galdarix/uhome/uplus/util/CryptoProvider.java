/*
 * Registers a provider named "Crypto" at version 1.0 whose only entries are the SHA1PRNG
 * SecureRandom class name and its ImplementedIn attribute; whether that class loads depends on the
 * platform at run time.
 */
package com.galdarix.uhome.uplus.util;

import java.security.Provider;

/**
 * Provider that names the platform's former "Crypto" SHA1PRNG (Apache Harmony), which AESEncode
 * uses before Android P to derive its legacy key from a seed.
 */
public class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
        put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
        put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
    }
}
