/*
 * Environment choice passed with the uploader settings to UpTraceManager.
 */
package com.galdarix.uhome.uplus.uptrace.constant;

public enum UpTraceEnv {
    SC,
    YS
}
