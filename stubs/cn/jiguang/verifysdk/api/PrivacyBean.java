// Stand-in for JVerification's PrivacyBean (cn.jiguang.verifysdk, not served): one agreement linked
// on the authorization page, with the text joining it to the one before.
package cn.jiguang.verifysdk.api;

public class PrivacyBean {

    final String name;
    final String url;
    final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }
}
