/*
 * Carries the conversion reply's data: a list of pairs, each a short URL and its full URL. Neither
 * class has setters, so only deserialization fills them.
 */
package com.galdarix.uhome.uppush.model.api;

import java.util.List;

/**
 * Data of the short-URL conversion reply: each short URL with the URL it stands for.
 */
public class ShortUrlResponseBean {

    /**
     * Null when the reply has no urls; UpPushDataSource passes it on as it is.
     */
    private List<ShortUrlItemBean> urls;

    public List<ShortUrlItemBean> getUrls() {
        return urls;
    }

    public static class ShortUrlItemBean {
        private String shortUrl;
        private String url;

        public String getShortUrl() {
            return shortUrl;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "ShortUrlItemBean{shortUrl='" + shortUrl + "', url='" + url + "'}";
        }
    }
}
