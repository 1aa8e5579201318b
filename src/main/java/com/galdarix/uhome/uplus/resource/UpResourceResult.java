/*
 * Carries an operation's outcome: an ErrorCode, a payload of the generic type and optional text.
 * isSuccessful is true only for SUCCESS, so INVALID, TIMEOUT and CANCEL all count as failures. All
 * three fields stay mutable through setters.
 */
package com.galdarix.uhome.uplus.resource;

public class UpResourceResult<ExtraData> {

    private ErrorCode errorCode;
    private ExtraData extraData;
    private String extraInfo;

    /**
     * Leaves extraInfo null, so toString prints it as 'null'.
     */
    public UpResourceResult(ErrorCode errorCode, ExtraData extraData) {
        this(errorCode, extraData, null);
    }

    public UpResourceResult(ErrorCode errorCode, ExtraData extraData, String extraInfo) {
        this.errorCode = errorCode;
        this.extraData = extraData;
        this.extraInfo = extraInfo;
    }

    /**
     * The preset batch treats any other code as a failed sub-task when building its aggregate.
     */
    public boolean isSuccessful() {
        return errorCode == ErrorCode.SUCCESS;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "UpResourceResult{" +
                "errorCode=" + errorCode +
                ", extraData=" + extraData +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }

    public enum ErrorCode {
        SUCCESS,
        FAILURE,
        INVALID,
        TIMEOUT,
        CANCEL
    }

}
