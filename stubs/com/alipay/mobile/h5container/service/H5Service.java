// Stand-in for mPaaS Nebula's H5Service: the container service, found through the framework's MicroApplicationContext.
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5Page;

public interface H5Service {
    H5Page getTopH5Page();
}
