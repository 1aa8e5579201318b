package com.galdarix.uhome.vdn.navigator;

/**
 * The stage of loading a url.
 */
public enum Stage {

    /**
     * Stages of loading a url.
     */
    VDNS,AUTO_PATCH,LAUNCHER
}
