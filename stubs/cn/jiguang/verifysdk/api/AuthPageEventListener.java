// Stand-in for JVerification's AuthPageEventListener (cn.jiguang.verifysdk, not served): events of
// the authorization page (1 closed, 2 shown, 6 checkbox checked, 8 login button clicked).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {

    public abstract void onEvent(int event, String message);
}
