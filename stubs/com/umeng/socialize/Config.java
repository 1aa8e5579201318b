// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): the SDK's global settings; here
// the version of WeChat mini programs that shares open (release unless set to test or preview).
package com.umeng.socialize;

public class Config {
    public static final int MINI_RELEASE = 0;
    public static final int MINI_TEST = 1;
    public static final int MINI_PREVIEW = 2;

    private static int miniType = MINI_RELEASE;

    public static void setMiniTest() {
        miniType = MINI_TEST;
    }

    public static void setMiniPreView() {
        miniType = MINI_PREVIEW;
    }

    public static int getMiniType() {
        return miniType;
    }
}
