/*
 * Runs before every other patch and acts only as a guard. patch throws BadNetworkException when no
 * connection is active and otherwise returns false, so the remaining patches still run.
 * AutoPatcher then calls removeTrigger, which strips the attribute from the page's address.
 */
package com.galdarix.uhome.vdn.autopatch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdarix.uhome.vdn.exception.BadNetworkException;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

/**
 * 网络补丁
 * <p> 当页面已经明确说明需要联网时，先检查是否联网，
 * <p>如果没有联网则抛出联网异常。
 */

public class NetworkPatch implements LogicPatch {

    /**
     * Unique name under which this patch is registered in the name map.
     */
    public static final String NAME = "NetworkPatch";
    private static final int PRIORITY = Integer.MAX_VALUE;  // 最高优先级
    private static final String PARAM_TRIGGER = "VDN_needNetwork";

    private Context context;

    public NetworkPatch(Context context) {
        this.context = context;
        VdnLog.logger().info("NetworkPatch.NetworkPatch() : DONE !");
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        // Only pages whose address carries the attribute as true are checked.
        return page.getUri().getQueryAttributeAsBoolean(PARAM_TRIGGER);
    }

    @Override
    public boolean patch(Page page) throws Exception {
        if (!isNetworkConnected()) {
            throw new BadNetworkException("Could not connect to the Internet !");
        }
        // False lets lower-priority patches handle the same page.
        return false;
    }

    @Override
    public void removeTrigger(Page page) {
        page.getUri().removeQueryAttribute(PARAM_TRIGGER);
    }

    private boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected.
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
        if (Utils.isNotNull(networkInfo) && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
