package com.galdarix.uhome.uplus.foundation.object;

/**
 * Decides whether an instance of some Obj subtype counts as ready.
 */
public interface ObjChecker<C extends Obj> {

    boolean checkReady(C object);
}
