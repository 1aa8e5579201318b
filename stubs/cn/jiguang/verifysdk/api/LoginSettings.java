// Stand-in for JVerification's LoginSettings (cn.jiguang.verifysdk, not served): options of one
// loginAuth call.
package cn.jiguang.verifysdk.api;

public class LoginSettings {

    boolean autoFinish = true;
    int timeout;
    AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
