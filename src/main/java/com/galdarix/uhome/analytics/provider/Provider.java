package com.galdarix.uhome.analytics.provider;

import com.galdarix.uhome.analytics.task.Scheduler;

/**
 * Execution provider of the SDK; ProviderFactory hands out one per type.
 */
public interface Provider extends Scheduler {
}
