/*
 * A plain mutable bean: url identifies the call, load records that its response has arrived, and
 * useCache is the cache mark. Both flags are false until set. An entry whose config leaves out
 * useCache is therefore reset with the rest, and a new entry counts as not loaded.
 */
package com.galdarix.uhome.uplus.statistics.data;

/**
 * One network call a page waits for (an entry of assets/uplus_statistics.json): its url, whether
 * it has loaded, and whether it may be served from cache (then it is not reset on page start).
 */
public class StatisticsBean {

    private String url;

    private boolean load;

    private boolean useCache;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
