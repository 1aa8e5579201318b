/*
 * Lists the three server environments a resource request can target, each with the short name that
 * getEnvName returns.
 */
package com.galdarix.uhome.uplus.resource.config;

/**
 * server environments
 */
public enum UpResourceServerEnv {
    UpRequestEnvProduction("product"),

    UpRequestEnvTest("test"),

    UpRequestEnvOthers("others");

    private String envName;

    UpResourceServerEnv(String envName) {
        this.envName = envName;
    }

    public String getEnvName() {
        return envName;
    }
}
