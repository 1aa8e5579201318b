// Stand-in for mPaaS Nebula's H5NebulaFileProvider: gives the content Uri of a file the container shares.
package com.alipay.mobile.nebula.provider;

import android.net.Uri;

import java.io.File;

public interface H5NebulaFileProvider {
    Uri getUriForFile(File file);
}
