/*
 * Request body that carries a single product code for the device customization lookup. The code is
 * set only in the constructor, and toString prints it.
 */
package com.galdarix.uhome.uplus.resource.source.haigeek;

public class UpHaiGeekDevReqBody {

    private String productCode;

    public UpHaiGeekDevReqBody(String productCode) {
        this.productCode = productCode;
    }

    @Override
    public String toString() {
        return "UpHaiGeekDevReqBody{" +
            "productCode='" + productCode + '\'' +
            '}';
    }
}
