/*
 * Holds the settings shared by all resource requests: a server environment and a local code. Both
 * are reached through one instance, which the nested holder class creates on the first getInstance
 * call. The local code sits in an AtomicReference, so each set or get of it is atomic.
 */
package com.galdarix.uhome.uplus.resource.config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * define resource request net environment
 */
public class UpResourceConfig {

    private UpResourceServerEnv serverEnv;

    private AtomicReference<String> localCodeRef = new AtomicReference<>();

    /**
     * Loading the Singleton class on first use builds the instance, and the JVM's class
     * initialisation runs that only once.
     */
    public static UpResourceConfig getInstance() { return Singleton.INSTANCE; }

    private static final class Singleton {
        private static  final UpResourceConfig INSTANCE = new UpResourceConfig();
    }

    private UpResourceConfig() {
    }

    public void setServerEnv(UpResourceServerEnv serverEnv) {
        this.serverEnv = serverEnv;
    }

    public UpResourceServerEnv getServerEnv() {
        return this.serverEnv;
    }

    public void setLocalCode(String localCode) {
        localCodeRef.set(localCode);
    }

    public String getLocalCode() {
        return localCodeRef.get();
    }
}
