// Stand-in for mPaaS Nebula's H5CallBack: the (unused here) answer callback of a push to the page.
package com.alipay.mobile.h5container.api;

public interface H5CallBack {
}
