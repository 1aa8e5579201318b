/*
 * Maps the four push registration result codes to short descriptive texts.
 */
package com.galdarix.uhome.uppush.source;

/**
 * Texts of the push registration result codes.
 */
public class PushUtil {

    public static final int REGISTER_SUCCESS = 200;
    public static final int REGISTER_SUCCESS_NO_PUSH_ID = 201;
    public static final int REGISTER_FAILURE = 102;
    public static final int REGISTER_FAILURE_NO_PUSH_ID = 101;

    private PushUtil() {
    }

    /**
     * Any code other than the four constants, for example 0 or 500, gives "unknown".
     */
    public static String registerResultDesc(int code) {
        switch (code) {
            case REGISTER_SUCCESS:
                return "success";
            case REGISTER_SUCCESS_NO_PUSH_ID:
                return "success, but no push id";
            case REGISTER_FAILURE:
                return "failure";
            case REGISTER_FAILURE_NO_PUSH_ID:
                return "failure, no push id";
            default:
                return "unknown";
        }
    }
}
