// Stand-in for mPaaS core's MPInitParamManifest (not served): a class named by the meta-data entry
// "mpaas.init.param" that supplies the framework's start parameters.
package com.mpaas;

import android.content.Context;

import com.mpaas.core.MPInitParam;

public interface MPInitParamManifest {

    MPInitParam initParam(Context context);
}
