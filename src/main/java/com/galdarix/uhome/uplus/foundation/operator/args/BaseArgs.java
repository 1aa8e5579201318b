package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for argument holders that expose their values as a string map. Optional fields set on the
 * object itself, such as ids and room names, are kept outside the map.
 */
public abstract class BaseArgs implements OperatorArgs {

    protected static final String EMPTY = "";
    protected final Map<String, String> argMap = new HashMap<>();

    /**
     * Returns the live map rather than a copy, so changes made by a caller are seen by this
     * object.
     */
    public Map<String, String> getArgMap() {
        return argMap;
    }

    /**
     * Returns the value as given, or an empty string when it is null, so no null value is stored
     * under its key.
     */
    protected String makeNoneNull(String src) {
        return src == null ? EMPTY : src;
    }

}
