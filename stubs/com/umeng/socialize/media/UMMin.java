// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): a WeChat mini program to share,
// with the web page shown by clients that cannot open it.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private final String url;
    private String path;
    private String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String toUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }
}
