/*
 * Creates the custom title, navigation menu and web content views for H5 pages. The title and
 * content views share one UrlParams, which defaults to a new empty instance when none was set.
 */
package com.galdarix.uhome.nebula.core;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

public class H5ViewProviderImpl implements H5ViewProvider {

    private UrlParams urlParams;

    /**
     * Call this before the create methods, or their views receive the default parameters instead.
     */
    public void setUrlParams(UrlParams urlParams) {
        this.urlParams = urlParams;
    }

    @Override
    public H5TitleView createTitleView(Context context) {
        UrlParams params = getUrlParams();
        return new H5TitleViewImpl(context, params);
    }

    @Override
    public H5NavMenuView createNavMenu() {
        return new H5NavMenuViewImpl();
    }

    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup viewGroup) {
        // Returns null, so no pull header view is supplied.
        return null;
    }

    @Override
    public H5WebContentView createWebContentView(Context context) {
        return new H5WebContentImpl(context, getUrlParams());
    }

    private UrlParams getUrlParams() {
        if (urlParams == null) {
            urlParams = new UrlParams();
        }
        return urlParams;
    }
}
