/*
 * Mutable pair of an enabled flag and a name; the no-argument constructor leaves the flag false
 * and the name null.
 */
package com.galdarix.uhome.analytics.model;

public class StateHolder {
    private boolean enabled;
    private String name;

    public StateHolder() {
    }

    public StateHolder(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }
}
