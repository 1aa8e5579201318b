/*
 * Names one page of login logs to fetch.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Page of login logs to query; pages start at 1.
 */
public class QueryLoginLogsReqBody {

    /**
     * An unset int is 0, which is below the first page, so set this before sending.
     */
    private int pageNo;

    private int pageSize;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
