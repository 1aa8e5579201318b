/*
 * Result whose outcome code is fixed at construction while its data, extra code and extra info can
 * be replaced afterwards through the setters.
 */
package com.galdarix.uhome.upbase.callback;

/**
 * Result bean: the code (SUCCESS/FAILURE/INVALID), the data, and an extra code and info (for
 * example the server's retCode and retInfo).
 */
public class UpBaseResult<T> implements UpResult<T> {

    /**
     * No setter exists for this field, so the outcome code never changes after construction.
     */
    private UpBaseCode errorCode;
    private T extraData;
    private String extraCode;
    private String extraInfo;

    public UpBaseResult(UpBaseCode errorCode, T extraData, String extraCode, String extraInfo) {
        this.errorCode = errorCode;
        this.extraData = extraData;
        this.extraCode = extraCode;
        this.extraInfo = extraInfo;
    }

    @Override
    public UpBaseCode getErrorCode() {
        return errorCode;
    }

    @Override
    public boolean isSuccessful() {
        // Only SUCCESS counts; FAILURE, INVALID, TIMEOUT and a null code all give false.
        return errorCode == UpBaseCode.SUCCESS;
    }

    @Override
    public T getExtraData() {
        return extraData;
    }

    public void setExtraData(T extraData) {
        this.extraData = extraData;
    }

    @Override
    public String getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(String extraCode) {
        this.extraCode = extraCode;
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Code and data are printed bare and extraCode and extraInfo in single quotes, so a null
        // shows as 'null'; the simple name shows the subclass, e.g. UpTextResult{...}.
        return getClass().getSimpleName() + "{errorCode=" + errorCode
                + ", extraData=" + extraData
                + ", extraCode='" + extraCode + '\''
                + ", extraInfo='" + extraInfo + '\''
                + '}';
    }
}
