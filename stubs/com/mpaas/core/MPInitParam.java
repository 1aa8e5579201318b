// Stand-in for mPaaS core's MPInitParam (not served): the framework's start parameters; the app
// sets none, so obtain() gives the defaults.
package com.mpaas.core;

public class MPInitParam {

    private MPInitParam() {
    }

    public static MPInitParam obtain() {
        return new MPInitParam();
    }
}
