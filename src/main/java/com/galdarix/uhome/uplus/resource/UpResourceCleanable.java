package com.galdarix.uhome.uplus.resource;

/**
 * a class that can clean
 * */
public interface UpResourceCleanable {

    /***
     *
     * @return true when the object is clean.
     * */
    boolean clean() throws Exception;
}
