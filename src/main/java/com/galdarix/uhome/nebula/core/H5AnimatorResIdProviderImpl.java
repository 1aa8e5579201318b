/*
 * Picks animation resource names for H5 page transitions. When the page URL's page_anim query
 * parameter equals anim_pop, a pop style is used: the new page pops in or out while the page
 * underneath stays still. Otherwise pages slide horizontally.
 */
package com.galdarix.uhome.nebula.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.nebula.provider.H5AnimatorResIdProvider;
import com.galdarix.uhome.nebula.util.NebulaHelper;

public class H5AnimatorResIdProviderImpl implements H5AnimatorResIdProvider {

    private String PARAM_PAGE_ANIM = "page_anim";
    private String PAGE_ANIM_POP = "anim_pop";

    @Override
    public String startActivityEnterAnim(Bundle bundle) {
        // Pop opening pairs with up_h5_no_anim for the page underneath, so only the new page
        // moves.
        if (isPageAnimPop(bundle)) {
            return "up_h5_open_pop_enter";
        }
        return "up_h5_open_slide_in_right";
    }

    @Override
    public String startActivityEnterExitAnim(Bundle bundle) {
        if (isPageAnimPop(bundle)) {
            return "up_h5_no_anim"; // 原地址退场 none
        }
        return "up_h5_open_slide_out_left"; // 原地址退场 out
    }

    @Override
    public String finishActivityEnterAnim(Bundle bundle) {
        if (isPageAnimPop(bundle)) {
            return "up_h5_no_anim"; // 原地址入场 none
        }
        return "up_h5_close_slide_in_left"; // 原地址入场 in
    }

    @Override
    public String finishActivityEnterExitAnim(Bundle bundle) {
        if (isPageAnimPop(bundle)) {
            return "up_h5_close_pop_exit";
        }
        return "up_h5_close_slide_out_right";
    }

    private String getPageAnim(Bundle bundle) {
        // The URL comes from the bundle's "url" entry; the parameter is looked up by the page_anim
        // name.
        return NebulaHelper.getUrlParams(bundle.getString("url"), PARAM_PAGE_ANIM);
    }

    private boolean isPageAnimPop(Bundle bundle) {
        // TextUtils.equals tolerates null, so a URL without page_anim gives false and the slide
        // animations.
        return TextUtils.equals(PAGE_ANIM_POP, getPageAnim(bundle));
    }
}
