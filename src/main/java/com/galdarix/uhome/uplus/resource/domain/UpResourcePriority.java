/*
 * Three priority levels, each mapped to an integer weight, where a larger number means a higher
 * level.
 */
package com.galdarix.uhome.uplus.resource.domain;

public enum UpResourcePriority {

    HIGH(100),
    MIDDLE(50),
    LOW(0);

    private final int priority;

    UpResourcePriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }
}
