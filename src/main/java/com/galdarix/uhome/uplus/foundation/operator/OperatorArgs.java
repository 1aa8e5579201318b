/*
 * Marker type for the arguments an Operator receives before running.
 */
package com.galdarix.uhome.uplus.foundation.operator;

public interface OperatorArgs {
}
