/*
 * Receives the decoded text from a scan; a failed file decode passes null.
 */
package com.galdarix.uhome.uplus;

public interface ScanResultInterface {
    void decode(String data);
}
