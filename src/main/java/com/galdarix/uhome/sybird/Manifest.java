/*
 * Holds permission name strings as compile-time constants in a nested class, used for push
 * messages and provider access.
 */
package com.galdarix.uhome.sybird;

public final class Manifest {

    public final static class permission {
        public static final String PUSH_PROVIDER = "com.galdarix.uhome.sybird.permission.PUSH_PROVIDER";

        public static final String PUSH_WRITE_PROVIDER = "com.galdarix.uhome.sybird.permission.PUSH_WRITE_PROVIDER";

        public static final String PROCESS_PUSH_MSG = "com.galdarix.uhome.sybird.permission.PROCESS_PUSH_MSG";

        public static final String JPUSH_MESSAGE = "com.galdarix.uhome.sybird.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.galdarix.uhome.sybird.permission.MIPUSH_RECEIVE";



    }
}
