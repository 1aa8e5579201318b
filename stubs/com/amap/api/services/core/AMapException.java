// Stand-in for the AMap search SDK (com.amap.api:search): the error its search objects throw when
// they cannot be made.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
