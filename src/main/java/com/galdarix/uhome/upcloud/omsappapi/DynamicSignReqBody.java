/*
 * Immutable request body holding only the sign key; toString shows it quoted for logs.
 */
package com.galdarix.uhome.upcloud.omsappapi;

/**
 * Body of the rasputin request: the sign key whose salt and algorithm are asked for.
 */
public class DynamicSignReqBody {
    private final String signKey;

    public DynamicSignReqBody(String signKey) {
        this.signKey = signKey;
    }

    public String getSignKey() {
        return signKey;
    }

    @Override
    public String toString() {
        return "DynamicSignReqBody{signKey='" + signKey + "'}";
    }
}
