/*
 * Carries file limits: a duration cap per video in seconds, which the gallery builder passes on as
 * videoMaxSecond, and a total size limit in bytes.
 */
package com.luck.picture.lib.app;

public class FileConfig {
    private int singleVideoLimitSecond;
    private int allFileSizeByteLimit;

    public FileConfig(int singleVideoLimitSecond, int allFileSizeByteLimit) {
        this.singleVideoLimitSecond = singleVideoLimitSecond;
        this.allFileSizeByteLimit = allFileSizeByteLimit;
    }

    public int getSingleVideoLimitSecond() {
        return singleVideoLimitSecond;
    }

    public int getAllFileSizeByteLimit() {
        return allFileSizeByteLimit;
    }
}
