// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): a video to share, given by its
// page URL, with the URL for low bandwidth.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    private final String url;
    private String lowBandDataUrl;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setLowBandDataUrl(String lowBandDataUrl) {
        this.lowBandDataUrl = lowBandDataUrl;
    }

    public String toUrl() {
        return url;
    }

    public String getLowBandDataUrl() {
        return lowBandDataUrl;
    }
}
