/*
 * Extends UpBaseResult with one flag set at construction; every other field goes straight to the
 * base constructor.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

/**
 * Result of a list refresh that also tells whether the new list equals the one held before, so a
 * success event can be skipped when nothing changed.
 */
public class UpCheckListBaseResult<T> extends UpBaseResult<T> {

    /**
     * True when the refreshed list matched the previous one; it cannot change after construction.
     */
    private final boolean isEqual;

    public UpCheckListBaseResult(UpBaseCode code, T data, String retCode, String retInfo, boolean isEqual) {
        super(code, data, retCode, retInfo);
        this.isEqual = isEqual;
    }

    public boolean isEqual() {
        return isEqual;
    }
}
