// Stand-in for mPaaS Nebula's H5NavMenuView: the navigation menu of a page.
package com.alipay.mobile.nebula.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface H5NavMenuView {
    void setList(List<H5NavMenuItem> list);

    int getListCount();

    View getItemView(int position, ViewGroup parent);
}
