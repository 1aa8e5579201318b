// Stand-in for mPaaS Nebula's H5PullHeaderView: the pull-to-refresh header of a page.
package com.alipay.mobile.nebula.view;

public interface H5PullHeaderView {
}
