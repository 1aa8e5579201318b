/*
 * Holds four public switches and timeouts for initializing the number-verification services, with
 * both timeouts in milliseconds, and prints every field in one string through toString.
 */
package com.galdarix.uhome.sybird.application.entity;

public class VerificationToggle {
    public boolean disableInitialize; //是否关闭极光或一体化初始化
    public boolean upAuthTimeoutDisable; //一体化本机号码校验禁用开关
    public int jgAuthTimeout; //极光预取号超时时长，单位毫秒
    public int upAuthTimeout; //一体化本机号码校验超时时长，单位毫秒

    @Override
    public String toString() {
        return "VerificationToggle {" +
                "disableInitialize=" + disableInitialize +
                "upAuthTimeoutDisable=" + upAuthTimeoutDisable +
                "jgAuthTimeout=" + jgAuthTimeout +
                "upAuthTimeout=" + upAuthTimeout +
                '}';
    }
}
