/*
 * Holds two offline-resource switches whose JSON names are fixed by the SerializedName
 * annotations; both are false unless set, and toString prints them for logs.
 */
package com.galdarix.uhome.uplus.kit.upluskit.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 离线资源功能开关
 */
public class UpResourceToggle {

    @SerializedName("cleanUselessResource")
    public boolean cleanUselessResource;

    @SerializedName("removeLockForRequestResList")
    public boolean removeLockForRequestResList;

    @Override
    public String toString() {
        return "UpResourceToggle{" +
                "cleanUselessResource=" + cleanUselessResource +
                ", removeLockForRequestResList=" + removeLockForRequestResList +
                '}';
    }
}
