// Stand-in for JVerification's VerifyListener (cn.jiguang.verifysdk, not served): the result of a
// one-key login: on success the content is the carrier's login token.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {

    void onResult(int code, String content, String operator, String operatorReturn);
}
