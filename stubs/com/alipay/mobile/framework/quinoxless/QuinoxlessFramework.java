// Stand-in for mPaaS's QuinoxlessFramework (quinoxless framework, not served): the app runs in
// quinoxless mode (QuinoxlessApplication), so the mode check is always true.
package com.alipay.mobile.framework.quinoxless;

public class QuinoxlessFramework {

    private QuinoxlessFramework() {
    }

    public static boolean isQuinoxlessMode() {
        return true;
    }
}
