/*
 * Text-data result; the two-argument constructor is for callers with no extra code or info, and it
 * leaves both null.
 */
package com.galdarix.uhome.upbase.callback;

/**
 * A result whose data is text.
 */
public class UpTextResult extends UpBaseResult<String> {

    public UpTextResult(UpBaseCode errorCode, String extraData) {
        this(errorCode, extraData, null, null);
    }

    public UpTextResult(UpBaseCode errorCode, String extraData, String extraCode, String extraInfo) {
        super(errorCode, extraData, extraCode, extraInfo);
    }
}
