/*
 * A plain mutable bean that pairs a signature with the source body it came from. Both fields start
 * as null, and toString prints a null field as "null".
 */
package com.galdarix.uhome.uplus.plugins.signature;

public class UpSignatureResult {
    private String signature;

    private String sourceBody;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSourceBody() {
        return sourceBody;
    }

    public void setSourceBody(String sourceBody) {
        this.sourceBody = sourceBody;
    }

    @Override
    public String toString() {
        return "UpSignatureResult{" +
                "signature='" + signature + '\'' +
                ", sourceBody='" + sourceBody + '\'' +
                '}';
    }
}
