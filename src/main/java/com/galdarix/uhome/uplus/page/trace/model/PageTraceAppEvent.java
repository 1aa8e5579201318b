/*
 * Lists the page and app lifecycle events a trace record can carry, each with a fixed integer
 * code. fromType maps a stored code back to its constant through a map built once when the enum
 * loads; an unknown code or null gives null.
 */
package com.galdarix.uhome.uplus.page.trace.model;

import java.util.HashMap;
import java.util.Map;

//Page trace app event triggered
public enum PageTraceAppEvent {
    CREATE(0),
    APPEAR(1),
    DISAPPEAR(2),
    DESTROY(3),
    WEB_PAGE_START(4),
    WEB_PAGE_FINISH(5),
    APP_FOREGROUND(6),
    APP_BACKGROUND(7);

    private final int type;

    PageTraceAppEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Each constant must be put here by hand, or fromType returns null for its code.
     */
    @SuppressWarnings("serial")
    private static Map<Integer, PageTraceAppEvent> sTypeMap = new HashMap<Integer, PageTraceAppEvent>() {
        {
            put(CREATE.type, CREATE);
            put(APPEAR.type, APPEAR);
            put(DISAPPEAR.type, DISAPPEAR);
            put(DESTROY.type, DESTROY);
            put(WEB_PAGE_START.type, WEB_PAGE_START);
            put(WEB_PAGE_FINISH.type, WEB_PAGE_FINISH);
            put(APP_FOREGROUND.type, APP_FOREGROUND);
            put(APP_BACKGROUND.type, APP_BACKGROUND);
        }
    };

    public static PageTraceAppEvent fromType(Integer type) {
        return sTypeMap.get(type);
    }
}
