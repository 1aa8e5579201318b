/*
 * Shared constants: START and FINISH are the booleans UpTraceManager passes to the tracker to mark
 * an event's start or finish, and S_ColdBoot names the cold-boot event.
 */
package com.galdarix.uhome.uplus.uptrace.constant;

public class Constant {

    public static final boolean START = true;
    public static final boolean FINISH = false;

    public final static int PERCEPTIBLE_APP_ADJ = 200;

    public static final String LAST_APP_VERSION = "lastAppVersion";
    public static final String IS_FIRST = "isFirst";

    public static final String S_ColdBoot = "S_ColdBoot";
    public static final String S_Launch = "S_Launch";
    public static final String S_SWITCH_BACKGROUND = "S_SwitchBackground";

}
