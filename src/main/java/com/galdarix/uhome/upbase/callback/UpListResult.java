/*
 * Narrows UpBaseResult to list data; the list is stored as passed, so it may be null or shared
 * with the caller.
 */
package com.galdarix.uhome.upbase.callback;

import java.util.List;

/**
 * A result whose data is a list.
 */
public class UpListResult<T> extends UpBaseResult<List<T>> {

    public UpListResult(UpBaseCode errorCode, List<T> extraData, String extraCode, String extraInfo) {
        super(errorCode, extraData, extraCode, extraInfo);
    }
}
