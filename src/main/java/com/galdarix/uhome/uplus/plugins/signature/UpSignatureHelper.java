/*
 * Static helpers with no state, so they can be called from any thread without setup.
 */
package com.galdarix.uhome.uplus.plugins.signature;

/**
 * Normalizes what a request signature is computed from, the way the app's cloud signers do.
 */
public class UpSignatureHelper {

    /**
     * The body without spaces, tabs and line breaks; a missing body signs as "".
     */
    public static String removeInvalidCharacters(String body) {
        if (body == null) {
            return "";
        }
        // trim first drops any whitespace at the ends, then every space, tab, CR and LF inside is
        // removed, so { "a" : 1 } followed by a line break becomes {"a":1}.
        return body.trim().replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
    }

    /**
     * A missing timestamp signs as "".
     */
    public static String fixTimestamp(String timestamp) {
        // Unlike the body, inner spaces of a timestamp are kept; only the ends are trimmed.
        return timestamp == null ? "" : timestamp.trim();
    }

    /**
     * The sign type named by the page ("UpSHA256", "UpMD5", "SHA256"), or null.
     */
    public static UpSignType getSignType(String text) {
        return UpSignType.fromText(text);
    }
}
