/*
 * Converts a whole list by running the wrapped element conversion on each item in order, always
 * into a new ArrayList.
 */
package com.galdarix.uhome.upbase;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies an element conversion to every item of a list; a null list gives an empty list.
 */
public class UpListFunc<S, R> implements UpBaseFunc<List<S>, List<R>> {

    private final UpBaseFunc<S, R> func;

    public UpListFunc(UpBaseFunc<S, R> func) {
        this.func = func;
    }

    @Override
    public List<R> doFunc(List<S> list) {
        List<R> result = new ArrayList<>();
        if (list != null) {
            for (S item : list) {
                // Null items reach func unchanged; an exception from func aborts the call and the
                // partial list is dropped.
                result.add(func.doFunc(item));
            }
        }
        return result;
    }
}
