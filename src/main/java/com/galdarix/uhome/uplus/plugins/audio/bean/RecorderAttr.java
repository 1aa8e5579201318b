/*
 * Mutable holder; duration is an int and length a long, both starting at 0 and set without range
 * checks.
 */
package com.galdarix.uhome.uplus.plugins.audio.bean;

/**
 * 录音文件属性：duration in milliseconds and file length in bytes.
 */
public class RecorderAttr {

    private int duration;
    private long length;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
