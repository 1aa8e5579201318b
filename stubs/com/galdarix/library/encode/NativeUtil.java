// Stand-in for com.galdarix.library.encode.NativeUtil, the JNI encryption of the uAnalytics SDK:
// its native library is not in the tree (nor served), so it cannot be loaded here. This plain
// stand-in hands the bytes back as they are; the key and command are not used.
package com.galdarix.library.encode;

public final class NativeUtil {

    private NativeUtil() {
    }

    public static byte[] encrypt(byte[] data, String key, int cmd) {
        return data;
    }
}
