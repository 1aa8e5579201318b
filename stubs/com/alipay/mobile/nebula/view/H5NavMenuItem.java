// Stand-in for mPaaS Nebula's H5NavMenuItem: one entry of a page's navigation menu.
package com.alipay.mobile.nebula.view;

public class H5NavMenuItem {

    public String name;
}
