// Stand-in for the ByteString of com.galdarix.library.protobuf, the protobuf-lite runtime that the
// uAnalytics SDK carries repackaged and obfuscated (not served under this name; see t).
package com.galdarix.library.protobuf;

import java.nio.charset.StandardCharsets;

public final class ByteString {

    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFromUtf8(String text) {
        return new ByteString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes as UTF-8 text. */
    public String d() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
