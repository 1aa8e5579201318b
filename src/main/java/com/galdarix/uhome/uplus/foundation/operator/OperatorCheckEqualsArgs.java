/*
 * Arguments whose subclasses define how to compare with other args.
 */
package com.galdarix.uhome.uplus.foundation.operator;

public abstract class OperatorCheckEqualsArgs implements OperatorArgs {

    protected abstract boolean checkEquals(OperatorArgs other);
}
