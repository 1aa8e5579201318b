// Stand-in for mPaaS Nebula's H5PageReadyListener: receives the page MPNebula.getH5ViewAsync made.
package com.alipay.mobile.h5container.api;

public interface H5PageReadyListener {
    void getH5Page(H5Page h5Page);
}
