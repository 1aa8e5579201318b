/*
 * Factory that builds an Operator from args, leaving Data unspecified.
 */
package com.galdarix.uhome.uplus.foundation.operator;

public interface OperatorCreator {
    Operator create(OperatorArgs args);
}
