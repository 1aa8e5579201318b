// Stand-in for mPaaS Nebula's H5TitleView: a page's title bar.
package com.alipay.mobile.nebula.view;

import android.view.View;

public interface H5TitleView {
    View getContentView();

    void setTitle(String title);
}
