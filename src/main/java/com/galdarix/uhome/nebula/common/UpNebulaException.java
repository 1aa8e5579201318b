/*
 * Checked exception that carries a result code, info text and optional payload, and turns them
 * into a JSON result through CommonResultHelper.
 */
package com.galdarix.uhome.nebula.common;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.util.CommonResultHelper;

public class UpNebulaException extends Exception {

    private final String retCode;
    private final String retInfo;
    private final Object retData;

    public UpNebulaException(@UpNebulaError String retCode, String retInfo) {
        this(retCode, retInfo, null);
    }

    public UpNebulaException(@UpNebulaError String retCode, String retInfo, Object retData) {
        // The message is built from the three values, e.g. "code=900002, info=操作超时, data=null"
        // when no payload is given.
        this(String.format("code=%s, info=%s, data=%s", retCode, retInfo, retData), retCode, retInfo, retData);
    }

    public UpNebulaException(String message, @UpNebulaError String retCode, String retInfo, Object retData) {
        super(message);
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
    }

    /**
     * Passes the stored fields unchanged to the helper; the exception message is not part of the
     * result.
     */
    public JSONObject toJsonResult() {
        return CommonResultHelper.obtainCommonResult(retCode, retInfo, retData);
    }
}
