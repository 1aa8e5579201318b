/*
 * Fills the key block by block: each round hashes the seed, then a 4-byte big-endian counter, and
 * copies as much of the 20-byte digest as still fits.
 */
package com.galdarix.uhome.uplus.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives a key of the given size from a seed with SHA-1 (from Android P on, where the seeded
 * SHA1PRNG is gone). Deterministic: block i is SHA-1(seed || i), blocks concatenated and cut to
 * size. Only reading values stored with the legacy AES suffix uses it.
 */
public class InsecureSHA1KeyDerivator {

    private InsecureSHA1KeyDerivator() {
    }

    public static byte[] deriveInsecureKey(byte[] seed, int keySizeInBytes) throws NoSuchAlgorithmException {
        byte[] key = new byte[keySizeInBytes];
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        int offset = 0;
        // Example for 32 bytes: round 0 copies all 20 digest bytes, round 1 copies the first 12,
        // offset reaches 32 and the loop ends; a size of 0 returns an empty array.
        for (int i = 0; offset < keySizeInBytes; i++) {
            sha1.reset();
            sha1.update(seed);
            sha1.update(new byte[]{(byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i});
            byte[] block = sha1.digest();
            int n = Math.min(block.length, keySizeInBytes - offset);
            System.arraycopy(block, 0, key, offset, n);
            offset += n;
        }
        return key;
    }
}
