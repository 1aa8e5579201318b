/*
 * Checked exception whose message names a method that could not be found.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.exception;

public class UpMethodNoFoundException extends Exception{
    public UpMethodNoFoundException(String methodName) {
        super("UpMethodNoFoundException methodName " + methodName +" not found.");
    }
}
