// Stand-in for mPaaS Nebula's H5ResProvider: serves page resources (offline packages) the container asks for.
package com.alipay.mobile.nebula.provider;

import java.io.InputStream;

public interface H5ResProvider {
    InputStream getResource(String url);

    boolean contains(String url);
}
