/*
 * Base reply with a success flag, a code string and a message; only the code has a setter, and a
 * fresh instance reports success as false because the flag is a primitive boolean.
 */
package com.galdarix.uhome.uplus.foundation.source.shop.user;

/**
 * Reply of the mall server: success flag, code and message.
 */
public class ShopCommonRespBody {

    private boolean success;

    private String code;

    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }
}
