// Stand-in for mPaaS Nebula's H5CoreNode: the container node (here the page) a plugin is attached to.
package com.alipay.mobile.h5container.api;

public interface H5CoreNode {
}
