// Stand-in for mPaaS Nebula's H5LoadingView: the loading view a page's web content may show.
package com.alipay.mobile.nebula.view;

public interface H5LoadingView {
}
