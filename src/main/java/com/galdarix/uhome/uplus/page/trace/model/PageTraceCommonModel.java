/*
 * Adds mode and nothing else; toString is inherited, so the printed form leaves mode out.
 */
package com.galdarix.uhome.uplus.page.trace.model;

/**
 * A common event: the click fields plus the mode the caller names.
 */
public class PageTraceCommonModel extends PageTraceClickModel {

    private String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
