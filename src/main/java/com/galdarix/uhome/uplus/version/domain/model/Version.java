/*
 * Carries one version string with getter and setter; it stays null until set, and toString prints
 * it for logs.
 */
package com.galdarix.uhome.uplus.version.domain.model;

/**
 * Newest app version the app server knows for this app and channel.
 */
public class Version {

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "Version{" +
                "version='" + version + '\'' +
                '}';
    }
}
