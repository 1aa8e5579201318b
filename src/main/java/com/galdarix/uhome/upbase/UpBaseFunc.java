/*
 * Generic single-method function from S to R, usable as a lambda target.
 */
package com.galdarix.uhome.upbase;

/**
 * A conversion from one value to another.
 */
public interface UpBaseFunc<S, R> {
    R doFunc(S s);
}
