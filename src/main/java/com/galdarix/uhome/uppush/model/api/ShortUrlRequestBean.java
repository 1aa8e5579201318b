/*
 * Holds the list of short URLs to convert; it is built only through build(), which filters the
 * input.
 */
package com.galdarix.uhome.uppush.model.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the short-URL conversion: the short URLs to resolve.
 */
public class ShortUrlRequestBean {

    private List<String> shortUrls;

    public List<String> getShortUrls() {
        return shortUrls;
    }

    /**
     * Null and empty entries are left out (a message may have a short target page but no short
     * review page).
     */
    public static ShortUrlRequestBean build(String[] urls) {
        ShortUrlRequestBean bean = new ShortUrlRequestBean();
        bean.shortUrls = new ArrayList<>();
        // build(null) gives an empty list. The input {"a", null, "", "b"} gives ["a", "b"], and
        // duplicates are kept.
        if (urls != null) {
            for (String url : urls) {
                if (url != null && !url.isEmpty()) {
                    bean.shortUrls.add(url);
                }
            }
        }
        return bean;
    }
}
