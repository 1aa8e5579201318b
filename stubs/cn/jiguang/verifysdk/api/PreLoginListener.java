// Stand-in for JVerification's PreLoginListener (cn.jiguang.verifysdk, not served): the result of
// checking the carrier ahead of a one-key login.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {

    void onResult(int code, String content, String operatorReturn);
}
